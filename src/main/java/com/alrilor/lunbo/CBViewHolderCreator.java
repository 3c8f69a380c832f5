/*
 * Factory contract whose createHolder call supplies a holder of the generic Holder type.
 */
package com.alrilor.lunbo;

public interface CBViewHolderCreator<Holder> {
    Holder createHolder();
}
