/*
 * Single-method callback; implementers put their reaction in onTrigger.
 */
package net.melteria.draw.view;

public interface ScrollTrigger {

    void onTrigger();
}
