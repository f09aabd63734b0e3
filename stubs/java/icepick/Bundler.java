// Stand-in for Icepick's Bundler (not served here): the $$Icepick classes only name the type.
package icepick;

public interface Bundler<T> {
}
