// Small replacement for ChatKit (com.stfalcon.chatkit), written from the app's calls.
package com.stfalcon.chatkit.commons.models;

public interface IUser {
    String getId();

    String getName();

    String getAvatar();
}
