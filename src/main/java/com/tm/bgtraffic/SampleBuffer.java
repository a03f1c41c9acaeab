package com.tm.bgtraffic;

import com.tm.monitoring.Monitor;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Samples form blocks separated by gaps over 2000 ms. blockStart is the index of the first sample
 * of the last, still-open block.
 */
public final class SampleBuffer implements Iterable<Block>
{
	final ArrayList<Block> blocks;
	final ArrayList<BackgroundSample> samples;
	int blockStart;

	public SampleBuffer()
	{
		blocks = new ArrayList<Block>(5);
		samples = new ArrayList<BackgroundSample>(100);
		blockStart = 0;
	}

	public final void addSample(BackgroundSample sample)
	{
		int samplesMaxNumber = Monitor.getConfig().getMaxSampleCount();
		// Samples beyond the configured maximum are dropped.
		if (samples.size() < samplesMaxNumber)
		{
			if (samples.size() == 0)
			{
				samples.add(sample);
			}
			else
			{
				final BackgroundSample lastSample = samples.get(samples.size() - 1);

				long dt = sample.timestamp - lastSample.timestamp;
				if (dt > 2000)
				{
					final BackgroundSample firstBlockSample = samples.get(blockStart);

					// The last block spans less than 2 seconds, so it is dropped completely
					if (lastSample.timestamp - firstBlockSample.timestamp < 2000)
					{
						int sizeBefore = samples.size();
						// Remove all BackgroundSamples from the last Block
						for (int i = blockStart; i < sizeBefore; i++)
						{
							// Removing at the same index shifts the later samples down.
							samples.remove(blockStart);
						}
						String logStr = "Removed " + (sizeBefore - blockStart) + " BackgroundSample from the last Block ";
					}
					samples.add(sample);
					blockStart = samples.size() - 1;
				}
				else if (dt > 0)
				{
					long rx = sample.rxBytes - lastSample.rxBytes;
					long tx = sample.txBytes - lastSample.txBytes;

					// Integer division, so a sample needs at least 2 bytes/ms in one direction.
					// For example, 1999 bytes over 1000 ms gives 1 and is dropped. Samples with
					// equal or earlier timestamps are also dropped.
					if (rx / dt > 1 || tx / dt > 1)
						samples.add(sample);
				}
			}
		}
	}

	public final void clear()
	{
		blocks.clear();
		samples.clear();
		blockStart = 0;
	}

	@Override
	public final Iterator<Block> iterator()
	{
		return blocks.iterator();
	}

	public final int blockCount()
	{
		return blocks.size();
	}

	public final void splitIntoBlocks()
	{
		// Nothing is split while only the open block exists.
		if (blockStart == 0)
			return;

		Block currentBlock = new Block(samples, 0);

		int maxBlockCount = Monitor.getConfig().getMaxSampleCount();

		// Only samples before blockStart are grouped, so the open block stays in the buffer.
		for (int sampleIdx = 1; sampleIdx < blockStart; ++sampleIdx)
		{
			if (!currentBlock.extendTo(sampleIdx))
			{
				// Keep the finished Block if it is valid and the limit is not reached
				if (currentBlock.hasTraffic() && blocks.size() < maxBlockCount)
				{
					blocks.add(currentBlock);
				}
				currentBlock = new Block(samples, sampleIdx);
			}
		}

		// Keep the last Block if it is valid
		if (currentBlock.hasTraffic())
			blocks.add(currentBlock);

		// This removes blockStart samples. With blockStart 5, five are removed, and the old
		// index 5 now begins the open block.
		for (int i = 0; i < blockStart; i++)
			samples.remove(0);
		blockStart = 0;
	}

}
