/*
 * Function reference that adds an arity and flag bits to CallableReference and defines its
 * equality, hashing and text. The constructor takes bit 0 of flags as the top-level marker and
 * keeps the remaining bits shifted down. computeReflected asks ReflectionSupport for the function
 * form. equals compares field by field against another FunctionReference and otherwise defers to
 * the reflected form.
 */
package app.reflect;

import app.reflection.ReflectedCallable;
import app.reflection.ReflectedFunction;

/**
 * The common base class for function references.
 */

public abstract class FunctionReference extends CallableReference implements ArityAware, ReflectedFunction {
    private final int arity;
    private final int flags;

    public FunctionReference(
            int arity,
            Object receiver,
            Class owner,
            String name,
            String signature,
            int flags
    ) {
        // For example, flags 5 (binary 101) marks the owner as top-level and stores 2 in
        // this.flags.
        super(receiver, owner, name, signature, (flags & 1) == 1);
        this.arity = arity;
        this.flags = flags >> 1;
    }

  @Override
    public int getArity() {
        return arity;
    }

    @Override
  protected ReflectedCallable computeReflected() {
        return ReflectionSupport.function(this);
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;

        if (other instanceof FunctionReference) {
          FunctionReference that = (FunctionReference) other;

            // Flags and arity take part in equality but not in hashCode. That stays consistent,
            // because equal references share the owner, name and signature that the hash uses.
            return getName().equals(that.getName()) &&
                    getSignature().equals(that.getSignature()) &&
                    flags == that.flags &&
                    arity == that.arity &&
                    RuntimeChecks.areEqual(getReceiver(), that.getReceiver()) &&
                    RuntimeChecks.areEqual(getOwner(), that.getOwner());
        }

      // Any other reflected function decides equality itself, by comparing against this
      // reference's reflected form.
      if (other instanceof ReflectedFunction) {
        return other.equals(getReflected());
      }
      return false;
    }

    @Override
    public int hashCode() {
        // For example, a null owner contributes 0, which gives name.hashCode() * 31 +
        // signature.hashCode().
        return ((getOwner() == null ? 0 : getOwner().hashCode() * 31) +
                getName().hashCode()) * 31 + getSignature().hashCode();
    }

    @Override
    public String toString() {
      ReflectedCallable reflected = getReflected();
        // When the reflected form is a separate object, its text is used. Otherwise a fallback
        // names the function, and the name "<init>" is shown as a constructor.
        if (reflected != this) {
            return reflected.toString();
        }
        else if ("<init>".equals(getName())) {
            return "constructor (Kotlin reflection is not available)";
        }

        return "function " + getName() + " (Kotlin reflection is not available)";
    }
}
