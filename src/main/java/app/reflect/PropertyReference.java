/*
 * Base for property references that split a flags value into option bits and define equality,
 * hashing and text. Bit 0 marks a top-level owner. Bit 1 makes the reference its own reflected
 * form, which skips the cached computeReflected path.
 */
package app.reflect;

import app.reflection.ReflectedCallable;
import app.reflection.ReflectedProperty;

/**
 * The common base class for property references.
 */

public abstract class PropertyReference extends CallableReference implements ReflectedProperty {
  private final boolean reflectsItself;

  public PropertyReference(
          Object receiver,
          Class owner,
          String name,
          String signature,
          int flags
  ) {
    super(receiver, owner, name, signature, (flags & 1) == 1);
    // For example, flags 3 sets both bits, so the owner is top-level and getReflected returns
    // this.
    this.reflectsItself = (flags & 2) == 2;

  }

  @Override
  public ReflectedCallable getReflected() {
    return reflectsItself
            ? this
            : super.getReflected();
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;

    if (other instanceof PropertyReference) {
      PropertyReference that = (PropertyReference) other;

      // Flags take no part here, so references that differ only in their flag bits compare equal.
      return getOwner().equals(that.getOwner()) &&
              getName().equals(that.getName()) &&
              getSignature().equals(that.getSignature()) &&
              RuntimeChecks.areEqual(getReceiver(), that.getReceiver());
    }

    // Any other reflected property decides equality itself, by comparing against this reference's
    // reflected form.
    if (other instanceof ReflectedProperty) {
      return other.equals(getReflected());
    }

    return false;
  }

  @Override
  public int hashCode() {
    return (getOwner().hashCode() * 31 + getName().hashCode()) * 31 + getSignature().hashCode();
  }

  @Override
  public String toString() {
    ReflectedCallable reflected = getReflected();
    // When reflectsItself is set, reflected is this, and the fallback text is returned.
    if (reflected != this) {
      return reflected.toString();
    }
    return "property " + getName() + " (Kotlin reflection is not available)";
  }
}
