/*
 * Tests three things: DispatchUtil.callSafely returns the factory's dispatcher and lets a checked
 * failure out unwrapped, missingMainDispatcher throws IllegalStateException with a fixed message,
 * and Operation's toString prints the simple class name, then @ and the hex identity hash.
 */
package app.dispatch;

import static org.junit.Assert.*;
import static org.mockito.ArgumentMatchers.anyList;
import static org.mockito.Mockito.*;

import java.io.IOException;
import java.util.List;

import kotlinx.coroutines.MainCoroutineDispatcher;
import kotlinx.coroutines.internal.MainDispatcherFactory;

import org.junit.Test;

public class DispatchUtilTest {
    /**
     * A minimal Operation subclass, used only to check toString.
     */
    static class Noop extends Operation {
        @Override
        public Object apply(Object obj) {
            return obj;
        }
    }

    @Test
    public void callSafelyReturnsTheDispatcherAndLetsAFailureOutUnchecked() {
        MainCoroutineDispatcher dispatcher = mock(MainCoroutineDispatcher.class);
        MainDispatcherFactory factory = mock(MainDispatcherFactory.class);
        when(factory.createDispatcher(anyList())).thenReturn(dispatcher);
        assertSame(dispatcher, DispatchUtil.callSafely(factory, List.of()));

        IOException failure = new IOException("no main");
        // doAnswer is used because Mockito's thenThrow rejects a checked exception that the
        // stubbed method does not declare.
        doAnswer(call -> { throw failure; }).when(factory).createDispatcher(anyList());
        try {
            DispatchUtil.callSafely(factory, List.of());
            fail();
        } catch (Exception e) {
            // assertSame proves the very same exception came out, not a wrapper.
            assertSame(failure, e);
        }
    }

    @Test
    public void missingMainDispatcherThrowsAndOperationPrintsNameAtAddress() {
        IllegalStateException e = assertThrows(IllegalStateException.class, DispatchUtil::missingMainDispatcher);
        assertTrue(e.getMessage().startsWith("Module with the Main dispatcher is missing"));
        Operation op = new Noop();
        assertEquals("Noop@" + Integer.toHexString(System.identityHashCode(op)), op.toString());
    }
}
