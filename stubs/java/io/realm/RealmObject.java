package io.realm;

/**
 * Stand-in for Realm's RealmObject: the empty base class of every stored class.
 */
public abstract class RealmObject {
}
