/*
 * Adds offset to the string's hash, then multiplies; int overflow wraps.
 */
package unnamed;

public abstract class HashCombiner {
   public static int hashCombine(String value, int offset, int multiplier) {
      return (value.hashCode() + offset) * multiplier;
   }
}
