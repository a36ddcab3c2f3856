/*
 * Holds three public integer constants and nothing else.
 */
package app.resources;

public abstract class ViewIds {

  public static final int firstId = 2131296258;
  public static final int secondId = 2131296295;
  public static final int thirdId = 2131296307;
}
