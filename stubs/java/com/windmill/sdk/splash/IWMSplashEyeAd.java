// Stand-in for the WindMill ad SDK (not available here): the small "eye" ad a splash ad can leave
// behind after closing. The stand-in splash never leaves one (it passes null).
package com.windmill.sdk.splash;

public interface IWMSplashEyeAd {

    void destroy();
}
