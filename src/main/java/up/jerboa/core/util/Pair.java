/*
 * Immutable record of two values, equal when both components are equal.
 */
package up.jerboa.core.util;

public record Pair<L, R>(L l, R r) {
}
