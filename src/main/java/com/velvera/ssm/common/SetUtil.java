package com.velvera.ssm.common;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * A set of utility methods to do set operations on Collection.
 */
public class SetUtil {

    /**
     * Create a union collection of two collection. If the aA collection is a
     * List, the return collection will be ArrayList, otherwise it will be
     * LinkedHashSet.
     * 
     * @param <T>
     *            the generic collection to do union
     * 
     * @param aA
     *            the collection A
     * @param aB
     *            the collection B
     * @return new collection union of A and B
     */
    public static <T> Collection<T> union(Collection<T> aA, Collection<T> aB) {
        // LinkedHashSet keeps first-seen order and drops duplicates. For example, A=[1,2,2] and
        // B=[2,3] give [1,2,3]. The inputs are left untouched.
        Set<T> tmp = new LinkedHashSet<T>(aA);
        tmp.addAll(aB);

        // Only the type of aA decides the result type. A List result still holds no duplicates.
        if (aA instanceof List) {
            return new ArrayList<T>(tmp);
        } else {
            return tmp;
        }
    }

    /**
     * Create a intersection collection of two collection. If the aA collection
     * is a List, the return collection will be ArrayList, otherwise it will be
     * LinkedHashSet.
     * 
     * @param <T>
     *            the generic collection to do intersection
     * 
     * @param aA
     *            the collection A
     * @param aB
     *            the collection B
     * @return new collection intersection of A and B
     */
    public static <T> Collection<T> intersection(Collection<T> aA,
        Collection<T> aB) {
        Set<T> tmp = new LinkedHashSet<T>();

        for (T x : aA) {
            // Each element costs one aB.contains call, so a List aB means a linear scan per
            // element of aA.
            if (aB.contains(x)) {
                tmp.add(x);
            }
        }

        if (aA instanceof List) {
            return new ArrayList<T>(tmp);
        } else {
            return tmp;
        }
    }

    /**
     * Create a difference collection of two collection. If the aA collection is
     * a List, the return collection will be ArrayList, otherwise it will be
     * LinkedHashSet.
     * 
     * @param <T>
     *            the generic collection to do difference
     * 
     * @param aA
     *            the collection A
     * @param aB
     *            the collection B
     * @return new collection difference of A and B
     */
    public static <T> Collection<T> difference(Collection<T> aA,
        Collection<T> aB) {
        Set<T> tmp = new LinkedHashSet<T>(aA);
        // Duplicates in aA collapse before removal. For example, A=[1,1,2] and B=[2] give [1].
        tmp.removeAll(aB);

        if (aA instanceof List) {
            return new ArrayList<T>(tmp);
        } else {
            return tmp;
        }
    }

    /**
     * Create a symmetric difference collection of two collection. If the aA
     * collection is a List, the return collection will be ArrayList, otherwise
     * it will be LinkedHashSet.
     * 
     * @param <T>
     *            the generic collection to do symmetric difference
     * 
     * @param aA
     *            the collection A
     * @param aB
     *            the collection B
     * @return new collection symmetric difference of A and B
     */
    public static <T> Collection<T> symDifference(Collection<T> aA,
        Collection<T> aB) {
        // The result is the union minus the intersection. For A=[1,2] and B=[2,3], the union is
        // [1,2,3], the intersection is [2], and the result is [1,3]. The union keeps aA's kind, so
        // the final type follows aA.
        Collection<T> tmpA = SetUtil.union(aA, aB);
        Collection<T> tmpB = SetUtil.intersection(aA, aB);

        return SetUtil.difference(tmpA, tmpB);
    }

    /**
     * Return true if the aA is a subset of aB.
     * 
     * @param <T>
     *            the generic collection to do boolean subset
     * 
     * @param aA
     *            the collection A
     * @param aB
     *            the collection B
     * @return true if the aA is a subset of aB
     */
    public static <T> boolean isSubset(Collection<T> aA, Collection<T> aB) {
        // Order and duplicates are ignored, so [1,1] is a subset of [1].
        return aB.containsAll(aA);
    }

    /**
     * Return true if the aA is a superset of aB.
     * 
     * @param <T>
     *            the generic collection to do boolean superset
     * 
     * @param aA
     *            the collection A
     * @param aB
     *            the collection B
     * @return true if the aA is a superset of aB
     */
    public static <T> boolean isSuperset(Collection<T> aA, Collection<T> aB) {
        return aA.containsAll(aB);
    }
}
