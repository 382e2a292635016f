package au.com.elvotec.reactnative.adloader;

public final class R {

    private R() {
    }

}
