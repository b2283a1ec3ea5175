/*
 * Empty BaseExercise subclass whose only role is being a distinct type.
 */
package com.lanvitia.cfl.model.exercise;

public class Flexibility extends BaseExercise {
}
