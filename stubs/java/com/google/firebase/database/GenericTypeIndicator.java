// Stand-in for the realtime database's GenericTypeIndicator (not served here): subclasses name the
// type to read in their type argument.
package com.google.firebase.database;

public abstract class GenericTypeIndicator<T> {
}
