/*
 * Declares an empty class with no fields or methods of its own.
 */
package com.renletra.geekbuying.entities.response;

public class CardSpinnerEntity {
}
