package com.ixlerel.dev16850.app792124;

/**
 * Stand-in for the ad service's options (see AdLoader): only the placement the app names.
 */
public class AdOptions
{
    public enum Placement
    {
        CONTENT
    }
}
