/*
 * Meant for its own thread: after 10,800,000 ms (3 × 3600 × 1000), System.exit ends the whole JVM,
 * while an interrupt ends only this thread.
 */
package lorsalor;

// *****************************************************************************
// *****************************************************************************
// *****************************************************************************
// Exits the application after three hours

public class Counter implements Runnable
{
	public Counter() { }

	public void run()
	{
		try
		{
			Thread.currentThread().sleep(10800000L);
			System.exit(0);
		}
		catch (InterruptedException ex)
		{
			// do nothing
		}
	}
}
