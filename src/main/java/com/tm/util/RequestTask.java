/*
 * Sends one monitoring record to a server, or only replays queued records when the payload is
 * null. Under a static lock, run loads the transmission counters from preferences, builds an id
 * from the counter and the signal strength, adds a header and tries a direct send. On success it
 * flushes the queue; otherwise it stores the record in a queue of at most 30. It then saves the
 * counters. sendRecord posts to up to two server URLs and reads a JSON status, and flushQueue
 * replays queued records through it with a rising attempt count.
 */
package com.tm.util;

import android.content.SharedPreferences;
import android.os.SystemClock;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Date;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.json.JSONObject;

import com.tm.data.prefs.LocalPreferences;
import com.tm.data.storage.TxCounters;
import com.tm.monitoring.CoreConfig;
import com.tm.monitoring.Monitor;
import com.tm.monitoring.MonitorService;

final class RequestTask implements Runnable {
	/**
	 * Shared by every instance, so counter loading, sending, queueing and saving never overlap
	 * between tasks.
	 */
	private static final Object	lock	= new Object();
	private final boolean		immediate;
	private final int			requestType;
	private String				payload;
	private final int			operatorCode, technology;

	public RequestTask(final String payload, final int requestType, final boolean immediate, final int operatorCode, final int technology) {
		this.payload = payload;
		this.requestType = requestType;
		this.immediate = immediate;
		this.operatorCode = operatorCode;
		this.technology = technology;
	}

	@Override
	public final void run() {
		boolean result = false;
		RecordQueue cfg = Monitor.getRecordQueue();

		int signalStrength = Monitor.getSignalStrength();

		synchronized (RequestTask.lock) {
			try {
				int encodedRecordId = 0;
				Date timestamp = null;
				TxCounters txCount = new TxCounters();
				// a failure while loading the counters skips processing and saving
				SharedPreferences prefs = LocalPreferences.getPreferences();
				txCount.number = prefs.getInt("tx.number", 0);
				txCount.success = prefs.getInt("tx.success", 0);
				txCount.failed = prefs.getInt("tx.failed", 0);
				txCount.dropped = prefs.getInt("tx.dropped", 0);
				try {
					if (payload == null) {
						flushQueue(txCount); // just flush queue
					} else {
						final PendingRecord pendingRecord = new PendingRecord();
						timestamp = new Date();
						// Type 103 records get no id: encodedRecordId stays 0 and the transmission
						// number does not advance.
						if (requestType != 103) {
							// Readings outside 1–255, including 0 and negative values, are stored
							// as 255.
							if (signalStrength <= 0 || signalStrength > 255) {
								signalStrength = 255;
							}
							// Bits 24–31 hold the signal strength, bits 8–23 the transmission
							// number and bits 0–7 the attempt count; number 5 with strength 20
							// gives 20<<24 | 5<<8 = 335545600.
							encodedRecordId = ((txCount.number & 0xffff) << 8 | signalStrength << 24);
							txCount.number++;
							// Wraps to 0 after 65535 so the number fits its 16-bit field.
							txCount.number &= 0xffff;
						}

						payload = SignalInfoWriter.formatHeader(true, timestamp) + payload;

						// A direct send needs transmission enabled or type 102, and the immediate
						// flag unset; in every other case the record is queued.
						boolean activateFlushQueue = false;

						// send packet
						if (LocationLogger.isTransmissionEnabled() || requestType == 102)
							activateFlushQueue = true;
						if (activateFlushQueue & immediate) { // try sending later
							activateFlushQueue = false;
						}
						if (activateFlushQueue) {
							// Sets the attempt byte to 1 for this first try.
							encodedRecordId++;
							if (sendRecord(payload, requestType, timestamp, txCount, encodedRecordId, false, operatorCode, technology)) {
								result = true;
								// The backlog is replayed only after a fresh record got through.
								flushQueue(txCount);
							}
						}

						// Queued records are stored encoded, with the packed id in attempts so
						// flushQueue can count retries in its low byte; a full queue counts the
						// record as dropped instead.
						if (!result) {
							addQueuedDrops(txCount);

							// save request data in queue (if not full)
							if (cfg.size() < 30) {
								pendingRecord.payload = ChecksumUtil.encode(this.payload);
								pendingRecord.requestType = requestType;
								pendingRecord.timestamp = timestamp.getTime();
								pendingRecord.attempts = encodedRecordId;
								pendingRecord.operatorCode = operatorCode;
								pendingRecord.technology = technology;
								cfg.add(pendingRecord);
							} else {
								txCount.dropped++;
							}
						}
					}
				} catch (Exception e) {
					Monitor.handleException(e);
				}

				try {
					// Runs even when processing threw, so counter changes made before the failure
					// are kept.
					LocalPreferences.saveTxCounters(txCount, Monitor.getAppContext());
				} catch (Exception e) {
					Monitor.handleException(e);
				}
			} catch (Exception e) {
				Monitor.handleException(e);
			}
		}
		// Leaves the task with no payload, so running it again only flushes the queue.
		payload = null;

		// Success and failure callbacks are only raised for this operator and technology pair.
		if (26200 == operatorCode && 4 == technology) {
			final MonitorService srv = Monitor.getMonitorService();
			if (srv != null) {
				if (result)
					srv.onTransmissionSucceeded();
				else
					srv.onTransmissionFailed();
			}
		}
		// Technology 6 re-reads the task id from the current config, then stores and applies it.
		if (6 == technology) {
			int taskID = Monitor.getConfig().getTaskId();
			LocalPreferences.saveTaskId(taskID);
			Monitor.applyTaskId(taskID);
		}
	}

	/**
	 * Filled by run when queuing and by the queue's peek when flushing; attempts holds the packed
	 * id with the retry count in its low byte.
	 */
	final class PendingRecord {
		String		payload;
		int			id, attempts, requestType, operatorCode, technology;
		long		timestamp;
	}

	private static void addQueuedDrops(final TxCounters counters) {
		RecordQueue cfg = Monitor.getRecordQueue();
		// Dropped counts are only taken from a non-empty queue.
		if (cfg.size() > 0) {
			final int drops = cfg.getDroppedCount();
			if (drops > 0 && counters != null) {
				counters.dropped += drops;
			}
		}
	}

	private void flushQueue(final TxCounters counters) {
		try {
			RecordQueue cfg = Monitor.getRecordQueue();
			addQueuedDrops(counters);
			// At most 20 records per flush during an active session, 5 otherwise, and never more
			// than 30 loop passes.
			final int queuedMax = LocationLogger.isSessionActive() ? 20 : 5; // maximum number of data sets to flush
			int i, lastId = -1, queued = queuedMax;
			for (i = 0; i < 30 && queued > 0 && cfg.size() > 0; i++) {
				final PendingRecord record = new PendingRecord();
				// Stops when peek fails, or when it returns the same id as the last pass because
				// that record was not removed.
				if (cfg.peek(record) && (i < 1 || lastId != record.id)) {
					lastId = record.id;
					// last is the attempt count for this try; attempts only grows while the low
					// byte stays below 256, so it never carries into the number bits.
					int last = (record.attempts & 0xff) + 1;
					if (last < 256)
						record.attempts++;
					queued--;
					// The decoded payload is sent with the current time and queued set, so
					// sendRecord puts that timestamp in front of it.
					if (sendRecord(ChecksumUtil.decode(record.payload), record.requestType, new Date(), counters, record.attempts, true, record.operatorCode,
							record.technology)) { // data was submitted
						if (!cfg.remove(record.id)) {
							break; // error removing record
						}
					} else { // data was not submitted -> store it back or drop
								// it when it failed too often
						if (last >= 3) { // drop it, failure count is maxed
										 // out
							cfg.remove(record.id);
						} else { // store it back with new attempts marker
							// A record at low byte 1 fails with last 2 and is stored back as 2;
							// when it fails again with last 3, it is removed.
							cfg.updateAttempts(record.id, record.attempts);
						}
						// One failure ends the flush; the records left wait for the next call.
						break;
					}
				} else
					break;
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Returns true on the first server that accepts the payload; counters are updated for every
	 * type but 103.
	 */
	private static boolean sendRecord(String payload, final int requestType, final Date timestamp, final TxCounters counters, int attempts, final boolean queued,
			final int operatorCode, final int technology) {
		boolean result = false;
		try {
			String[] server = null;
			CoreConfig cfg = Monitor.getConfig();
			String serverSuffix = cfg.getServerSuffix();
			// Operators 26200 and 1 use one dedicated URL for both tries; others use the primary
			// and secondary servers, in an order set by whether the current millisecond is even.
			if (26200 == operatorCode) {
				server = new String[] {
						cfg.getOperatorServerUrl() + serverSuffix,
						cfg.getOperatorServerUrl() + serverSuffix
				};
			} else if (1 == operatorCode) {
				server = new String[] {
						cfg.getAlternativeServerUrl() + serverSuffix,
						cfg.getAlternativeServerUrl() + serverSuffix
				};
			} else {
				boolean startServer = (System.currentTimeMillis() % 2 == 0);
				server = new String[] {
						startServer ? cfg.getPrimaryServerUrl() + serverSuffix : cfg.getSecondaryServerUrl() + serverSuffix,
						startServer ? cfg.getSecondaryServerUrl() + serverSuffix : cfg.getPrimaryServerUrl() + serverSuffix
				};
			}

			// Type 103 is sent with no timestamp, no size header and no counter accounting.
			boolean addTimestamp = (requestType != 103);
			boolean size = (requestType != 103);
			boolean account = (requestType != 103);
			payload = payload == null ? "null" : payload;
			if (addTimestamp && queued)
				payload = SignalInfoWriter.formatTimestamp(timestamp) + payload;

			SystemClock.elapsedRealtime();
			payload = ChecksumUtil.addHeaders(payload, size, addTimestamp, counters, attempts, technology); // attach required
																											// headers
			// data prepared

			if (payload == null)
				;
			else
				String.valueOf(payload.length());

			for (String s : server) {
				HttpClient httpclient = new DefaultHttpClient();
				try {
					// send data
					BasicHttpContext localContext = new BasicHttpContext();
					// Each server gets the payload as plain text posted to its PostPlain path.
					HttpPost httppost = new HttpPost(s + "PostPlain");
					StringEntity dataEntity = new StringEntity(payload);
					httppost.setEntity(dataEntity);
					HttpResponse httpresponse = httpclient.execute(httppost, localContext);

					// evaluate result
					String response = readStream(httpresponse.getEntity().getContent());
					// Unescapes quotes and strips the quotes around braces, so a JSON object sent
					// back as a quoted string parses as an object.
					response = response.replace("\\\"", "\"");
					response = response.replace("\"{", "{");
					response = response.replace("}\"", "}");
					JSONObject jsonObj = new JSONObject(response);
					// Stays -1 when the field is missing, which counts as a failure.
					int status = -1;
					try {
						status = jsonObj.getInt("status");
						jsonObj.getInt("length");
					} catch (Exception e) {
					}
					// Accepted only for status 10 or 100 together with HTTP 200; otherwise the
					// next server is tried.
					result = (status == 10 || 100 == status) && httpresponse.getStatusLine().getStatusCode() == 200;

					// evaluate additional result data; otherwise try the next server
					if (result) {
						if (jsonObj.has("config")) {
							try {
								long config = jsonObj.getLong("config");
								Monitor.getController().updateConfig(config);
							} catch (Exception e) {
							}
						}
						if (jsonObj.has("taskdef")) {
							try {
								long taskdef = jsonObj.getLong("taskdef");
								Monitor.getController().updateTaskDefinition(taskdef);
							} catch (Exception e) {
							}
						}
						// The second server is skipped once the first accepts.
						break;
					}
				} catch (Exception e) {
				} finally {
					// Each attempt uses its own client, shut down whether or not the request
					// succeeded.
					httpclient.getConnectionManager().shutdown();
				}
			}
			// On success, a timestamped send resets the counters to success 1, failed 0 and
			// dropped 0; on failure, failed grows, and dropped too once the attempt byte reaches
			// 3.
			if (counters != null && account) {
				try {
					if (result) {
						if (addTimestamp) {
							counters.success = 1; // reset counters
							counters.failed = 0;
							counters.dropped = 0;
						} else {
							counters.success++;
						}
					} else {
						counters.failed++;
						if ((attempts & 0xff) >= 3)
							counters.dropped++; // still failed after
						// maximum retries
					}
				} catch (Exception e1) {
				}
			}
		} catch (Exception e) {
		}
		return result;
	}

	/**
	 * returns the contents of an input stream as a single String.
	 */
	private static String readStream(final InputStream is) {
		// Lines are joined with newlines and no final newline, so lines a and b give a, newline,
		// b; a read error keeps the lines read so far.
		String response = null;
		try {
			// read and parse input stream
			BufferedReader reader = new BufferedReader(new InputStreamReader(is));
			StringBuilder sb = new StringBuilder();

			try {
				String line;
				int lines = 0;
				while ((line = reader.readLine()) != null) {
					if (lines > 0)
						sb.append("\n" + line);
					else
						sb.append(line);
					lines++;
				}
			} catch (IOException e) {
			} finally {
				try {
					// Closes the stream even when reading fails.
					is.close();
				} catch (IOException e) {
				}
			}
			response = sb.toString();
		} catch (Exception e) {
		}
		return response;
	}
}
