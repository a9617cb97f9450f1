package com.solranor.im.utils;

/**
 * Small value groups. The code reads a pair's values by several names (a/b, first/second,
 * flag/value), so a FlaggedList carries each name for its two values.
 */
public final class Tuples {

    private Tuples() {
    }

    /** A group whose first value is a. */
    public static class Tuple<A> {
        public A a;

        public Tuple(A a) {
            this.a = a;
        }
    }

    /** A pair: a flag, a key or a first value, and the value it goes with. */
    public static class FlaggedList<A, B> extends Tuple<A> {
        public B b;
        public A first;
        public B second;
        public A flag;
        public B value;

        public FlaggedList(A a, B b) {
            super(a);
            this.b = b;
            this.first = a;
            this.second = b;
            this.flag = a;
            this.value = b;
        }
    }

    public static class Triple<A, B, C> extends Tuple<A> {
        public B b;
        public C c;

        public Triple(A a, B b, C c) {
            super(a);
            this.b = b;
            this.c = c;
        }
    }

    public static class Quad<A, B, C, D> {
        public A first;
        public B second;
        public C third;
        public D fourth;

        public Quad(A first, B second, C third, D fourth) {
            this.first = first;
            this.second = second;
            this.third = third;
            this.fourth = fourth;
        }
    }
}
