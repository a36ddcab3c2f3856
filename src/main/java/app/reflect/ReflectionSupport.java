/*
 * Gives references and owners a reflected form without real reflection. function and property
 * return the reference itself. Each owner Class maps to a cached container whose only behaviour is
 * its toString text. renderLambdaToString prints a lambda as the generic function interface that
 * its class declares. Both caches are static, so every caller shares them.
 */
package app.reflect;

import app.base.Operation;
import app.reflection.DeclarationContainer;
import app.reflection.ReflectedFunction;
import app.reflection.ReflectedProperty;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The app has no full reflection: a reference is its own reflected form, and a declaration's
 * owner is a container that only names its class or package.
 */
public abstract class ReflectionSupport {
    /**
     * There are separate maps because one Class can be asked for both kinds of container.
     * computeIfAbsent on a ConcurrentHashMap builds at most one container per key, so repeated
     * calls return the same instance.
     */
    private static final Map<Class, DeclarationContainer> classes = new ConcurrentHashMap<>();
    private static final Map<Class, DeclarationContainer> packages = new ConcurrentHashMap<>();

    public static ReflectedFunction function(FunctionReference reference) {
        return reference;
    }

    public static ReflectedProperty property(PropertyReference reference) {
        return reference;
    }

    public static DeclarationContainer getOrCreateClass(Class owner) {
        return classes.computeIfAbsent(owner, c -> new Container("class " + c.getName()));
    }

    /**
     * The package that the top-level declarations of the given class belong to.
     */
    public static DeclarationContainer getOrCreatePackage(Class owner) {
        // Keyed by Class, not by package name: two java.lang classes get two distinct containers
        // that both print "package java.lang".
        return packages.computeIfAbsent(owner, c -> new Container("package " + c.getPackageName()));
    }

    /**
     * Renders the function type that the lambda's class implements, such as
     * app.functions.UnaryOperation<java.lang.String, java.lang.Integer>.
     */
    public static String renderLambdaToString(Lambda lambda) {
        // getGenericInterfaces lists only the interfaces that the lambda's own class names, not
        // those of its superclasses. The first one whose raw type is an Operation wins.
        for (Type type : lambda.getClass().getGenericInterfaces()) {
            Type raw = type instanceof ParameterizedType ? ((ParameterizedType) type).getRawType() : type;
            if (raw instanceof Class && Operation.class.isAssignableFrom((Class) raw)) {
                return type.getTypeName();
            }
        }
        // Reached when no directly declared interface is an Operation.
        return lambda.getClass().getName();
    }

    private static class Container implements DeclarationContainer {
        private final String description;

        Container(String description) {
            this.description = description;
        }

        @Override
        public String toString() {
            return description;
        }
    }
}
