// Stand-in for the Facebook SDK 3.x GraphUser (the SDK can't be had here): the fields FacebookImp reads.
package com.facebook.model;

public interface GraphUser extends GraphObject {
    String getId();

    String getName();

    String getFirstName();
}
