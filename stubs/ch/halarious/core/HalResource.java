package ch.halarious.core;

/**
 * Stand-in for halarious (HAL for Gson), which is not served: marks a class read from HAL JSON.
 */
public interface HalResource {
}
