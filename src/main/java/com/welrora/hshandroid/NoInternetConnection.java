package com.welrora.hshandroid;

/**
 * The screen shown when there is no internet connection: the cached designs of MydesignsOffline.
 */
public class NoInternetConnection extends MydesignsOffline {
}
