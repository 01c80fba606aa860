package com.galvivo.smashersio;

/**
 * Generated holder for the custom permission string; the value is built from the package name and
 * must match the one declared in the manifest.
 */
public final class Manifest {
  public static final class permission {
    /**
     * <p>Protects your application from receiving messages from other applications that impersonate the Google only Cloud Messaging service.</p> 
     */
    public static final String C2D_MESSAGE="com.galvivo.smashersio.permission.C2D_MESSAGE";
  }
}
