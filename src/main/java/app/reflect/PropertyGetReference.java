/*
 * Readable property reference whose no-argument invoke returns get(), with its reflected form
 * built by ReflectionSupport.property. Flag, owner and receiver handling come from
 * PropertyReference.
 */
package app.reflect;

import app.reflection.ReadableProperty;
import app.reflection.ReflectedCallable;

/**
 * The common base class for property references of classes.
 */
public abstract class PropertyGetReference extends PropertyReference implements ReadableProperty {
  public PropertyGetReference(
          Object receiver,
          Class owner,
          String name,
          String signature,
          int flags
  ) {
    super(receiver, owner, name, signature, flags);
  }

  @Override
  public Object invoke() {
    return get();
  }

  @Override
  protected ReflectedCallable computeReflected() {
    return ReflectionSupport.property(this);
  }
}
