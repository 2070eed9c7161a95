package testutil;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;

import backend.BackendServer;

/** Runs the backend stand-in for a test class and gives each test its seed state. */
public abstract class BackendTest {
    @BeforeClass
    public static void startBackend() {
        BackendServer.start();
    }

    @AfterClass
    public static void stopBackend() {
        BackendServer.stop();
    }

    @Before
    public void resetBackend() {
        BackendServer.reset();
    }
}
