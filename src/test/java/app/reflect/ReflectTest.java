/*
 * Pins the behaviour of Lambda, FunctionReference, PropertyGetReference and TypeCastsKt: arity,
 * string forms, equality, owners and arity-checked casts. Length and the two factory methods build
 * minimal subclasses so each assertion can vary one thing, such as the receiver, the name or the
 * flags, and show whether equality depends on it.
 */
package app.reflect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import org.junit.Test;

import app.functions.BinaryOperation;
import app.functions.NullaryOperation;
import app.functions.UnaryOperation;

public class ReflectTest {

    static class Length extends Lambda implements UnaryOperation<String, Integer> {
        Length() {
            // The value passed here is what getArity reports.
            super(1);
        }

        @Override
        public Integer invoke(String text) {
            return text.length();
        }
    }

    static FunctionReference function(String name, Object receiver, int flags) {
        // The arguments are arity 1, the bound receiver, owner String.class, the name, the
        // signature name + "()" and the flags. The empty braces make an anonymous subclass.
        return new FunctionReference(1, receiver, String.class, name, name + "()", flags) {
        };
    }

    static PropertyGetReference property(Object receiver, int flags) {
        // With owner String.class, getOwner prints "class java.lang.String" or "package java.lang"
        // depending on the flags.
        return new PropertyGetReference(receiver, String.class, "length", "getLength()I", flags) {
            @Override
            public Object get() {
                // A fixed value lets the test see that invoke with no arguments reads through get.
                return 5;
            }
        };
    }

    @Test
    public void lambdaReportsArityAndPrintsItsFunctionType() {
        assertEquals(1, new Length().getArity());
        assertEquals("app.functions.UnaryOperation<java.lang.String, java.lang.Integer>", new Length().toString());
    }

    @Test
    public void functionReferencesCompareHashAndPrint() {
        FunctionReference trim = function("trim", "a", 4);
        assertEquals(trim, function("trim", "a", 4));
        assertEquals(trim.hashCode(), function("trim", "a", 4).hashCode());
        // For functions, receiver, name and flags all count: flags 2 and 5 both break equality
        // with 4.
        assertNotEquals(trim, function("trim", "b", 4));
        assertNotEquals(trim, function("strip", "a", 4));
        assertNotEquals(trim, function("trim", "a", 2));
        assertNotEquals(trim, function("trim", "a", 5));
        assertEquals("function trim (Kotlin reflection is not available)", trim.toString());
        // The name <init> prints as "constructor" instead of "function" followed by the name.
        assertEquals("constructor (Kotlin reflection is not available)", function("<init>", null, 0).toString());
    }

    @Test
    public void propertyReferencesReadCompareAndPrint() {
        PropertyGetReference length = property("a", 0);
        assertEquals(5, length.invoke());
        // For properties, flags 0 and 2 compare equal but 0 and 1 do not, so flag 2 is ignored
        // here although it counts for functions.
        assertEquals(length, property("a", 2));
        assertNotEquals(length, property("b", 0));
        assertNotEquals(length, property("a", 1));
        assertEquals("property length (Kotlin reflection is not available)", length.toString());
        // Flag 1 moves the owner from the class to its package.
        assertEquals("package java.lang", property("a", 1).getOwner().toString());
        assertEquals("class java.lang.String", length.getOwner().toString());
    }

    @Test
    public void castsCheckTheArity() {
        Length length = new Length();
        // null passes through as null whatever arity is asked for.
        assertNull(TypeCastsKt.castToFunction(null, 2));
        assertSame(length, TypeCastsKt.castToFunction(length, 1));
        try {
            TypeCastsKt.castToFunction(length, 2);
            fail();
        } catch (ClassCastException e) {
            // The message names the function interface for the requested arity, and the first
            // frame is this test, so the cast helper's own frames are removed before the exception
            // reaches the caller.
            assertEquals(Length.class.getName() + " cannot be cast to kotlin.jvm.functions.Function2", e.getMessage());
            assertEquals(ReflectTest.class.getName(), e.getStackTrace()[0].getClassName());
        }
        try {
            // An object that is no function fails even for arity 0.
            TypeCastsKt.castToFunction("text", 0);
            fail();
        } catch (ClassCastException e) {
            assertEquals("java.lang.String cannot be cast to kotlin.jvm.functions.Function0", e.getMessage());
        }
        // A Lambda reports the arity it was built with. Operation lambdas get 0, 1 or 2 from the
        // interface they implement, and any other object gives -1.
        assertEquals(3, TypeCastsKt.getFunctionArity(new Lambda(3) {
        }));
        assertEquals(0, TypeCastsKt.getFunctionArity((NullaryOperation<String>) () -> ""));
        assertEquals(1, TypeCastsKt.getFunctionArity((UnaryOperation<String, String>) text -> text));
        assertEquals(2, TypeCastsKt.getFunctionArity((BinaryOperation<String, String, String>) (a, b) -> a));
        assertEquals(-1, TypeCastsKt.getFunctionArity("text"));
    }
}
