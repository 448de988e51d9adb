package com.velvera.ssm.common;

public class Pair<A, B> {
    private final A mFirst;
    private final B mSecond;

    public Pair(A aFirst, B aSecond) {
        mFirst = aFirst;
        mSecond = aSecond;
    }

    public A getFirst() {
        return mFirst;
    }

    public B getSecond() {
        return mSecond;
    }
}
