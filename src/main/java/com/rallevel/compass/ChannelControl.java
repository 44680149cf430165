/*
 * Keeps a static channel name that setChannel updates only for ali, China or huawei; other strings
 * leave it unchanged.
 */
package com.rallevel.compass;

public class ChannelControl {

    public static String CHANNEL;

    public static void setChannel(String channel){
        if(channel.equals("ali")){
            CHANNEL = "ali";
        }else if(channel.equals("China")){
            CHANNEL = "China";
        }else if(channel.equals("huawei")){
            CHANNEL = "huawei";
        }
    }
}
