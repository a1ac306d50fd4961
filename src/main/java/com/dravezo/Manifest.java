package com.dravezo;

/** Wrapper class for the Manifest of a process. */
public final class Manifest {
	  public static final class permission {
	    /**
	     * Custom permission name, prefixed with the app package com.dravezo.
	     */
	    public static final String JPUSH_MESSAGE="com.dravezo.permission.JPUSH_MESSAGE";
	  }
}
