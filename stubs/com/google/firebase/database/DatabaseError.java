/*
 * Stand-in for Firebase's Realtime Database client (and its server): see FirebaseDatabase.
 * The data lives in this process, so no read is ever cancelled and no error is made.
 */
package com.google.firebase.database;

/**
 * Why a read was cancelled.
 */
public class DatabaseError {
}
