/*
 * Declares an interface with no methods, so implementing it adds no obligations.
 */
package com.seltatro.rtvgame.screenshot;

public interface OnScreenshotListener {
}
