/*
 * Holds a user's id, name and score as one mutable record.
 */
package sabe.developer.waladbint

/**
 * Equality and hash code cover all three fields, so editing any field changes them.
 */
data class User(
    var id:String,
    var name:String,
    var score:Long
)
