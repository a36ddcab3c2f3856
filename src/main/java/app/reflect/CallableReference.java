/*
 * Base for serializable references to named callables, holding the receiver, owning class, name
 * and signature, plus whether the owner is a package-level container. getReflected builds the
 * reflected form on first use through the subclass's computeReflected and caches it in a transient
 * field. Because the field is transient, the form is rebuilt after deserialization. getOwner turns
 * the stored class into a package or class container through ReflectionSupport, depending on
 * isTopLevel.
 */
package app.reflect;

import app.reflection.DeclarationContainer;
import app.reflection.ReflectedCallable;

import java.io.Serializable;

/**
 * A common base class for callable references.
 */

public abstract class CallableReference implements ReflectedCallable, Serializable {
    /**
     * A shared marker for references with no bound receiver. Comparing receivers against it
     * depends on there being a single instance, which readResolve keeps true across serialization.
     */
    public static final Object NO_RECEIVER = NoReceiverHolder.instance;

    private transient ReflectedCallable reflected;

    protected final Object receiver;

    private final Class owner;

    private final String name;

    private final String signature;

    private final boolean isTopLevel;

  protected CallableReference(Object receiver, Class owner, String name, String signature, boolean isTopLevel) {
        this.receiver = receiver;
        this.owner = owner;
        this.name = name;
        this.signature = signature;
        this.isTopLevel = isTopLevel;
    }

  public ReflectedCallable getReflected() {
        // The field is read once into a local so that the null check and the return use the same
        // value.
        ReflectedCallable reflected = this.reflected;
        if (reflected == null) {
            this.reflected = reflected = computeReflected();
        }
        return reflected;
    }

    /**
     * Creates the reflected form of this reference, cached by {@link #getReflected()}.
     */

  protected abstract ReflectedCallable computeReflected();

    public Object getReceiver() {
        return receiver;
    }

    public String getName() {
        return name;
    }

  public DeclarationContainer getOwner() {
        // A reference with no owner class reports a null owner instead of a container.
        if (owner == null) return null;

        return isTopLevel
                ? ReflectionSupport.getOrCreatePackage(owner)
                : ReflectionSupport.getOrCreateClass(owner);
    }

    public String getSignature() {
        return signature;
    }


  private static class NoReceiverHolder implements Serializable {
        private static final NoReceiverHolder instance = new NoReceiverHolder();

        // A deserialized marker is the shared one, so a copied reference still equals the original.
        private Object readResolve() {
            return instance;
        }
    }
}
