// Stand-in for the legacy AdMob request builder, com.google.ads.AdRequest, which the served Google
// Mobile Ads SDK cut down to constants. It keeps what it is given.
package com.google.ads;

import java.util.Date;
import java.util.HashSet;
import java.util.Set;

public class AdRequest {

    public enum ErrorCode {
        INVALID_REQUEST,
        NO_FILL,
        NETWORK_ERROR,
        INTERNAL_ERROR
    }

    public enum Gender {
        UNKNOWN,
        MALE,
        FEMALE
    }

    private final Set<String> testDevices = new HashSet<>();
    private Date birthday;
    private Gender gender;

    public AdRequest addTestDevice(String testDevice) {
        testDevices.add(testDevice);
        return this;
    }

    public AdRequest setBirthday(Date birthday) {
        this.birthday = birthday;
        return this;
    }

    public AdRequest setGender(Gender gender) {
        this.gender = gender;
        return this;
    }

    public Set<String> getTestDevices() {
        return testDevices;
    }

    public Date getBirthday() {
        return birthday;
    }

    public Gender getGender() {
        return gender;
    }
}
