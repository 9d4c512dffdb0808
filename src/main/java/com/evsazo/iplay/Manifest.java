package com.evsazo.iplay;

/** Automatically-generated file. DO NOT EDIT **/
public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.evsazo.iplay.permission.JPUSH_MESSAGE";
    }
}
