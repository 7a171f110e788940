/*
 * Stand-in for Firebase's Realtime Database client (and its server): see FirebaseDatabase.
 */
package com.google.firebase.database;

/**
 * Told of the data at a reference.
 */
public interface ValueEventListener {

    void onDataChange(DataSnapshot dataSnapshot);

    void onCancelled(DatabaseError databaseError);
}
