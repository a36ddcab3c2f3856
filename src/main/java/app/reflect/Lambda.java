/*
 * Base for serializable function objects that report an arity fixed at construction. toString
 * takes its text from ReflectionSupport.renderLambdaToString and checks that the result is not
 * null before returning it.
 */
package app.reflect;

import java.io.Serializable;

/**
 * The base class for lamda functions.
 */
public abstract class Lambda implements ArityAware, Serializable {
  private final int arity;

  public Lambda(int arity) {
    this.arity = arity;
  }

  @Override
  public int getArity() {
    return arity;
  }

  @Override
  public String toString() {
    String renderLambdaToString = ReflectionSupport.renderLambdaToString(this);
    RuntimeChecks.checkExpressionNotNull(renderLambdaToString, "renderLambdaToString(this)");
    return renderLambdaToString;
  }
}
