package app.reflection;

/**
 * What declares a function or a property: a class, or the package of a top-level declaration.
 */
public interface DeclarationContainer {
}
