/*
 * Card shapes a CardView can hold; rect is the only one and the default.
 */
package com.bramelio.plugin.view.card;

public enum ShapeType {
	rect
}
