/*
 * Checks AdLoadGate's pacing with plain millisecond timestamps: one load at a time, the next
 * acquire no sooner than two minutes after the last one, and after a failure a cooldown that the
 * gate refuses to pass but hands to a new gate.
 */
package com.SelroRex.CLAYmANOFFicial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class AdLoadGateTest {
    @Test
    public void oneLoadAtATimeSpacedByTwoMinutes() {
        AdLoadGate gate = new AdLoadGate(0);
        assertTrue(gate.acquire(1_000));
        assertFalse(gate.acquire(200_000));
        gate.loaded();
        assertFalse(gate.acquire(120_999));
        // 121_000 is the first acquire at 1_000 plus 120_000 ms.
        assertTrue(gate.acquire(121_000));
    }

    @Test
    public void failureEndsTheSessionAndSetsTheCooldown() {
        AdLoadGate gate = new AdLoadGate(0);
        gate.acquire(1_000);
        gate.failed(1_000, false);
        // 601_000 is the failure time 1_000 plus a 600_000 ms cooldown.
        assertEquals(601_000, gate.nextAttempt());
        assertFalse(gate.acquire(10_000_000));
        AdLoadGate next = new AdLoadGate(gate.nextAttempt());
        assertFalse(next.acquire(600_999));
        assertTrue(next.acquire(601_000));
    }
}
