package com.priralio.system;

import com.priralio.system.stub.server.StubServer;

import org.junit.Before;
import org.junit.BeforeClass;

/**
 * Base of the start, main, home and update tests: the stand-in server runs, and each test starts
 * without what an earlier one left (Screens.reset).
 */
public abstract class ServerScreens {

    @BeforeClass
    public static void server() {
        StubServer.start();
    }

    @Before
    public void reset() {
        Screens.reset();
    }
}
