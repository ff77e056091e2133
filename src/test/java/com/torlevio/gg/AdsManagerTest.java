/*
 * Checks the interstitial gate of AdsManager against a recording IAdController. A dynamic proxy
 * adds the name of every controller method called to a list. The time given to update is summed
 * and compared across a series of checks: 150 s, then 100 s, then 99 s.
 */
package com.torlevio.gg;

import org.junit.jupiter.api.Test;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

/** The interstitial gate: at least two level ends and 100 s of screen time since the last ad. */
class AdsManagerTest {
    @Test
    void interstitialNeedsTwoCallsAndHundredSecondsThenStartsOver() {
        List<String> calls = new ArrayList<>();
        IAdController ads = (IAdController) Proxy.newProxyInstance(IAdController.class.getClassLoader(),
            new Class<?>[]{IAdController.class}, (p, m, a) -> calls.add(m.getName()));
        AdsManager gate = new AdsManager(new GG(ads));

        // 150 s pass. The first check is refused because it is only one level end. The second
        // passes, with two ends and at least 100 s.
        gate.update(150f);
        assertFalse(gate.isItTimeToShowInterstitial(), "first level end");
        assertEquals(List.of("checkForInterstitialAd"), calls, "a refused call asks for an ad to be loaded");
        assertTrue(gate.isItTimeToShowInterstitial(), "second level end after 150 s");

        gate.update(100f);
        assertFalse(gate.isItTimeToShowInterstitial(), "the count starts over after an ad");
        assertTrue(gate.isItTimeToShowInterstitial(), "two level ends and exactly 100 s");
        gate.update(99f);
        assertFalse(gate.isItTimeToShowInterstitial());
        assertFalse(gate.isItTimeToShowInterstitial(), "the timer starts over after an ad: 99 s");
        // Four calls were made, one for each refused check.
        assertEquals(4, calls.size());
    }
}
