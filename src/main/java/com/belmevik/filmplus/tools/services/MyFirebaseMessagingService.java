package com.belmevik.filmplus.tools.services;

import com.google.firebase.messaging.FirebaseMessagingService;

import f.s_2;

import g8.x_2;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void d(String s) {
    }

    /**
     * e is set only when it is still null and s_2.P passes for d. Otherwise the message is left as
     * it came.
     */
    @Override
    public void c(x_2 remoteMessage) {
        if(remoteMessage.e == null){
            if(s_2.P(remoteMessage.d)){
                remoteMessage.e = new x_2.b_2(new s_2(remoteMessage.d),null);
            }
        }
    }
}
