/*
 * A Document subtype with no members of its own; all of its behavior is inherited.
 */
package com.lanvitia.cfl.model;

public class LivingWill extends Document {
}
