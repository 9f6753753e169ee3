/*
 * Downloads one file for a rich, APK or resource request into a directory chosen by the request's
 * kind, and retries until it succeeds, runs out of attempts or is stopped. The constructor does
 * all the work on the calling thread. It calls doDownload again and again, turns each return code
 * into a retry, a pause or a final onFinished report, and clears the handler's pending messages
 * before every final report. doDownload does one of three things: it fetches the whole file,
 * rechecks a file already on disk, or, when resumeInfo holds a total length for the URL, appends
 * the missing tail to a partial file. The progress counters and resumeInfo carry over from one
 * attempt to the next.
 */
package cn.jpush.android.service;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import cn.jpush.android.DownloadException;
import cn.jpush.android.data.ApkDownloadRequest;
import cn.jpush.android.data.DownloadRequest;
import cn.jpush.android.data.RichDownloadRequest;
import cn.jpush.android.util.FileVerifier;
import cn.jpush.android.util.HashUtil;
import cn.jpush.android.util.HttpUtil;
import cn.jpush.android.util.Logger;
import cn.jpush.android.util.PathUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLConnection;

public final class DownloadTask {
	/**
	 * Built in the constructor on the main looper and given this task and the listener; the task
	 * never sends it anything beyond the first delayed message.
	 */
	DownloadHandler handler;
	/**
	 * Checked before each attempt and after every chunk read; set true on every path that ends the
	 * task.
	 */
	public boolean cancelled;
	/**
	 * Maps a URL to the total length taken from its first 200 response; a positive value there
	 * sends doDownload down the append path.
	 */
	private Bundle resumeInfo;

	/**
	 * Static and set true at the end of class initialisation; when false, the retry loop stops and
	 * reports 1.
	 */
	public static boolean running;
	/**
	 * Running byte count, updated after each chunk is written; totalBytes holds the length the
	 * file is expected to reach.
	 */
	long downloadedBytes;
	long totalBytes;

	public DownloadTask(Context context, DownloadRequest request,
			Bundle resumeInfo, DownloadListener listener,
			int option) {
		this.handler = null;

		this.downloadedBytes = 0L;
		this.totalBytes = 0L;

		this.cancelled = false;
		Logger.verbose();
		this.cancelled = false;

		this.resumeInfo = resumeInfo;
		this.handler = new DownloadHandler(this, context.getMainLooper(),
				listener);

		// number of attempts whose file failed verification
		int i = 0;

		// The handler's first message is due two seconds from now; what it does is decided in
		// DownloadHandler.
		this.handler.sendEmptyMessageDelayed(0, 2000L);
		while (running) {
			if (this.cancelled) {
				Logger.info();
				this.handler.removeCallbacksAndMessages(null);
				listener.onFinished(1);
				return;
			}

			// The attempt budget is replaced by getRetryCount once the server reports a length, so
			// large files get more attempts.
			if (request.remainingRetries == 0) {
				Logger.warn();
				if (listener != null) {
					this.cancelled = true;
					DownloadService.activeRequests.remove(request);
					this.handler.removeCallbacksAndMessages(null);
					listener.onFinished(2);
				}
				return;
			}

			// Three failed verifications end the task with 2 even if attempts remain.
			if (i >= 3) {
				Logger.warn();
				if (listener != null) {
					this.cancelled = true;
					DownloadService.activeRequests.remove(request);
					this.handler.removeCallbacksAndMessages(null);
					listener.onFinished(2);
				}

				return;
			}

			// Return codes: 1 success, 2 verification failed, 0 or -1 retryable, -3 not found, -2
			// or anything else fatal.
			int result = doDownload(context, listener, request);
			// Every attempt uses up one retry, including one that succeeds.
			request.remainingRetries -= 1;
			switch (result) {
			// Not found is reported as 3, which isInterruptedState treats as interrupted.
			case -3:
				this.cancelled = true;
				DownloadService.activeRequests.remove(request);
				this.handler.removeCallbacksAndMessages(null);
				listener.onFinished(3);
				return;
			// Network errors (-1) and retryable results (0) fall through to the three-second pause
			// below.
			case -1:
				new StringBuilder(encodedStrings[17])
						.append(request.remainingRetries);
				Logger.debug();

				break;
			case 0:
				new StringBuilder(encodedStrings[18])
						.append(request.remainingRetries);
				Logger.debug();

				break;
			case 1:
				// No onFinished here, because doDownload has already called onDownloaded on the
				// listener.
				Logger.debug();
				this.handler.removeCallbacksAndMessages(null);
				this.cancelled = true;
				return;
			case 2:
				// continue skips the pause; doDownload has already deleted the file that failed
				// verification, so the next attempt downloads it afresh.
				i++;
				new StringBuilder(encodedStrings[19])
						.append(request.remainingRetries);
				Logger.debug();
				continue;
			default:
				// Fatal results end up here. A cancel that arrives in the middle of a read
				// surfaces from doDownload as -2 and is therefore reported as 2, not 1.
				Logger.debug();
				this.cancelled = true;
				DownloadService.activeRequests.remove(request);
				this.handler.removeCallbacksAndMessages(null);
				listener.onFinished(2);
				return;
			}

			try {
				// An interrupt during the pause is swallowed and the loop carries on.
				Thread.sleep(3000L);
			} catch (InterruptedException e) {
			}
		}

		// Reached only after running turns false between attempts.
		Logger.info();
		this.handler.removeCallbacksAndMessages(null);
		this.cancelled = true;
		listener.onFinished(1);

	}

	/**
	 * Makes one attempt and returns a code for the constructor's switch. It works out the
	 * signature, directory and file name, then picks the fresh, recheck or append path by the
	 * length stored in resumeInfo for the URL.
	 */
	private int doDownload(Context context, DownloadListener listener,
			DownloadRequest request) {


		String fUrl = request.getUrl();
		String fSignature = "";
		// A blank signature becomes null and any other is trimmed; requests that are neither rich
		// nor APK keep an empty signature.
		if (request.isRich()) {
			fSignature = ((RichDownloadRequest) request).fileSignature;
			if (null == fSignature || "".equals(fSignature)) {
				fSignature = null;
			} else {
				fSignature = fSignature.trim();
			}
		} else if (request.isApk()) {
			fSignature = ((ApkDownloadRequest) request).fileSignature;
			if (null == fSignature || "".equals(fSignature)) {
				fSignature = null;
			} else {
				fSignature = fSignature.trim();
			}
		}

		String saveDir = "";
		String fileName = "";

		// Rich files get the request id plus a fixed suffix, APKs get the bare id, and resources
		// get the id plus a hash of the URL inside a directory for that id.
		if (request.isRich()) {
			saveDir = PathUtil.getRichDir(context);
			fileName = request.id + encodedStrings[3];
		} else if (request.isApk()) {
			saveDir = PathUtil.getApkDir(context);
			fileName = request.id;
		} else if (request.isResource()) {
			saveDir = PathUtil.getResourceDir(context, request.id);
			fileName = request.id + HashUtil.hash(request.getUrl());
		}

		// A request of none of the three kinds leaves saveDir empty and fails here with -2.
		if (TextUtils.isEmpty(fUrl) || TextUtils.isEmpty(saveDir)
				|| TextUtils.isEmpty(fileName)) {

				new StringBuilder(
						encodedStrings[7])
						.append(fUrl)
						.append(encodedStrings[9])
						.append(saveDir)
						.append(encodedStrings[8])
						.append(fileName);

			Logger.error();
			return -2;
		}

			new StringBuilder(
						encodedStrings[6])
						.append(fUrl)
						.append(encodedStrings[1])
						.append(saveDir)
						.append(encodedStrings[5])
						.append(fileName);

		Logger.info();

		File dir = new File(saveDir);
		if (!dir.isDirectory()) {
			dir.mkdirs();
		}

		// -1 is returned when the URL has no stored length, and the fresh path is taken.
		long totalLength = this.resumeInfo.getLong(fUrl, -1L);
		long downloaded = 0L;
		File temp;
		int retcode;
		if (totalLength <= 0L) {
			temp = new File(saveDir, fileName);
			if ((!temp.exists()) || (temp.length() <= 0L)) {
				Logger.verbose();
				// An offset of -1 leaves out the offset request property, so the whole file is
				// requested.
				HttpURLConnection connection = openConnection2(fUrl, -1L);
				if (connection == null) {
					return -2;
				}
				InputStream inStream = null;
				BufferedInputStream bufInputStream = null;
				FileOutputStream fileOutput = null;
				BufferedOutputStream bufferedOutput = null;
				try {
					inStream = connection.getInputStream();
					if (inStream != null) {
						int responseCode = connection.getResponseCode();
						long contentLength;
						if (200 == responseCode) {
							contentLength = getContentLength(connection);
							// The length is stored before the body is read, so if this attempt
							// fails partway, the next one takes the append path. For a 25 MiB file
							// the budget becomes 22.
							this.resumeInfo.putLong(fUrl, contentLength);
							request.remainingRetries = getRetryCount(contentLength);
						} else if(404 == responseCode){
							new StringBuilder(encodedStrings[12]).append(fUrl);
							Logger.debug();

							return -3;
						} else {
							new StringBuilder(encodedStrings[0]).append(responseCode);
							Logger.warn();
							return -2;
						}
                        bufInputStream = new BufferedInputStream(inStream);
                        // The old file is deleted and recreated so the bytes are not appended to
                        // stale content.
                        temp.delete();
                        temp.createNewFile();
                        fileOutput = new FileOutputStream(temp);
                        bufferedOutput = new BufferedOutputStream(fileOutput);

                        byte[] bytes = new byte[1024];
						int offset = 0;
						while ((offset = bufInputStream.read(bytes))!= -1){
							// Cancellation is checked once per chunk of up to 1024 bytes and ends
							// the attempt through DownloadException.
							if (this.cancelled) {
								Logger.warn();
								throw new DownloadException(encodedStrings[10]);
							}
							bufferedOutput.write(bytes, 0, offset);
							downloaded += offset;
							this.downloadedBytes = downloaded;
                            this.totalBytes = contentLength;
						}

						bufferedOutput.flush();
						long fileLength = temp.length();
						// Success needs both the exact expected length and a passing FileVerifier
						// check; only then is the resume entry dropped.
						if ((fileLength == contentLength) && (FileVerifier.verify(fSignature, temp))) {
							this.resumeInfo.remove(fUrl);

							if (listener != null) {
		                           listener.onDownloaded(temp.getAbsolutePath(), false);
		                    }

							return 1; // success
						} else {
							Logger.warn();
                            // If the bad file cannot be deleted, the attempt is fatal (-2) instead
                            // of being retried with code 2.
                            if (!temp.delete()) {
                                Logger.error();
                                return -2;
                            }

                            return 2; // verify fail, retry

						}
					} else {
						Logger.warn();
					}
					// A null input stream counts as retryable.
					return 0;

				} catch (NumberFormatException e) {
					// NumberFormatException comes from a missing or non-numeric length header;
					// DownloadException comes from a cancel or a length that is not positive.
					Logger.failure();
					return -2;
				} catch (ProtocolException e) {
					Logger.failure();
					return -2;
				} catch(IllegalStateException e){
					Logger.failure();
					return -2;
				} catch(FileNotFoundException e){
					Logger.failure();
					return -2;
				} catch (IOException e) {
					// Plain IOExceptions are treated as network trouble and retried after the
					// pause.
					Logger.networkError();
					return -1;
				} catch (DownloadException e) {
					Logger.downloadError();
					return -2;
				} finally{
					if (inStream!=null) {
						try {
							inStream.close();
						} catch (IOException e) {
						}
					}
					// Runs on every exit from the try, including the early 404 and other-status
					// returns.
					closeStreams(inStream, bufInputStream, fileOutput, bufferedOutput, connection);
				}
			}

			// the file is already there: only compare it with the remote size and signature
			if (temp.length() > 0L) {
				// The file is already on disk, so only the response length is read and nothing is
				// written. A match reports onDownloaded with true; a mismatch deletes the file and
				// returns 2, which counts as a failed verification.
				HttpURLConnection connection = openConnection2(fUrl, -1L);
				if (connection == null) {
					return -2;
				}
				try {
					connection.getInputStream();
					long contentLength = getContentLength(connection);
					if (temp.length() == contentLength && FileVerifier.verify(fSignature, temp)) {
						Logger.debug();
						if (listener != null) {
							listener.onDownloaded(temp.getAbsolutePath(), true);
						}
						return 1;
					}
					new StringBuilder(encodedStrings[11]).append(temp.length())
							.append(encodedStrings[2]).append(contentLength);
					Logger.info();
					if (!temp.delete()) {
						Logger.error();
						return -2;
					}
					return 2;
				} catch (ProtocolException e) {
					Logger.failure();
					return -2;
				} catch (IOException e) {
					Logger.networkError();
					return -1;
				} catch (DownloadException e) {
					Logger.downloadError();
					return -2;
				}
			}

			Logger.error();
			return -2;
	}
		else {

				Logger.info();

			// A partial file's current length becomes the resume offset; when the file is missing,
			// an empty one is created and the offset stays 0.
			temp = new File(saveDir, fileName);
			if (temp.exists()) {
				Logger.verbose();
				downloaded = temp.length();
			}
			else
			{
				Logger.verbose();

				try {
					temp.createNewFile();
				}catch(IOException e){
					Logger.failure();

					return -2;
				}
			}
			new StringBuilder(encodedStrings[4]).append(downloaded);

			 	Logger.info();

			if (request.remainingRetries == -1) {
				Logger.debug();
				// A budget still at -1 is sized from the stored total length.
				request.remainingRetries = getRetryCount(totalLength);
			}

			// ask only for the part that is still missing
			HttpURLConnection connection = openConnection2(fUrl, downloaded);
			// The request carries the offset property even when the offset is 0.
			if (connection == null) {
				return -2;
			}
			InputStream inStream = null;
			BufferedInputStream bufInputStream = null;
			FileOutputStream outputStream = null;
			BufferedOutputStream bufOutputStream = null;

			try {
                inStream = connection.getInputStream();
                if (inStream != null) {
                    int responseCode = connection.getResponseCode();
                    // Both 200 and 206 are accepted, and the reported body length must be exactly
                    // what is missing.
                    if (responseCode == 200 || responseCode == 206) {
						long readLenght = getContentLength(connection);
						// Example: total 1000 with 400 on disk needs 600. A server that returns
						// the full 1000 gives 400 + 1000 ≠ 1000, so the state is cleared and the
						// next attempt starts over.
						if (downloaded + readLenght != totalLength) {
							Logger.error();
							this.resumeInfo.remove(fUrl);
							if (!temp.delete()) {
								Logger.error();
							}
							retcode = 0;
						} else {
							bufInputStream = new BufferedInputStream(inStream);
							// Append mode keeps the bytes already on disk.
							outputStream = new FileOutputStream(temp, true);
							bufOutputStream = new BufferedOutputStream(outputStream);

							byte[] buffer = new byte[1024];
							int offset = 0;
							while ((offset = bufInputStream.read(buffer)) != -1) {

								if (this.cancelled) {
									Logger.warn();
									throw new DownloadException(encodedStrings[10]);
								}
                                bufOutputStream.write(buffer, 0, offset);
                                // Here offset is the chunk size, so downloaded grows by each chunk
                                // and tracks the file's length.
                                this.downloadedBytes = offset + downloaded;
                                this.totalBytes = totalLength;

								downloaded = this.downloadedBytes;
							}

							bufOutputStream.flush();
							Logger.debug();
							long fileLength = temp.length();
							// Same acceptance rule as the fresh path, checked against the stored
							// total.
							if ((fileLength == totalLength) && (FileVerifier.verify(fSignature, temp))) {
								this.resumeInfo.remove(fUrl);

								if (listener != null) {
			                           listener.onDownloaded(temp.getAbsolutePath(), false);
			                    }

								retcode = 1;
							} else {
								Logger.warn();
                                if (!temp.delete()) {
                                    Logger.error();
                                    return -2;
                                }
                                retcode = 2;
							}
						}

                    } else if (responseCode == 416) {
                        // 416 means the requested range can't be satisfied, for example when the
                        // offset is past the server's length. The partial file and its stored
                        // length are dropped, so the next attempt starts from scratch.
                        Logger.error();
                        this.resumeInfo.remove(fUrl);
                        if (!temp.delete()) {
                            Logger.error();
                        }
                        retcode = 0;
                    } else if(404 == responseCode){
						new StringBuilder(encodedStrings[12]).append(fUrl);
						Logger.debug();

						retcode = -3;
					}else{
						new StringBuilder(encodedStrings[0]).append(responseCode);
						Logger.warn();
						retcode = -2;
					}
                } else {
                    Logger.warn();
                    retcode = 0;
                }
			}catch (NumberFormatException e) {
				Logger.failure();
				retcode = -2;
			} catch(FileNotFoundException e){
				Logger.failure();
				retcode = -2;
			} catch(ProtocolException e) {
				Logger.failure();
				retcode = -2;
			} catch(IllegalStateException e){
				Logger.failure();
				retcode = -2;
			} catch (IOException e) {
				Logger.networkError();
				retcode = -1;
			} catch (DownloadException e) {
				Logger.downloadError();
				retcode = -2;
			} finally{
			if (inStream!=null) {
				try {
					inStream.close();
				} catch (IOException e) {
				}
			}
			closeStreams(inStream, bufInputStream, outputStream,bufOutputStream, connection);
			}

			// Set by every branch of the try and its handlers, except the early -2 when a file
			// that failed verification cannot be deleted.
			return retcode;
		}
	}

	/**
	 * Reads the header named by table entry 21 and parses it as a long. A missing header makes
	 * Long.valueOf throw NumberFormatException, and a value of zero or below throws
	 * DownloadException.
	 */
	private static long getContentLength(HttpURLConnection connection) throws DownloadException {
		String fLength = connection.getHeaderField(encodedStrings[21]);
		long fileLength = 0L;
		fileLength = Long.valueOf(fLength);

		if (fileLength <= 0L) {
			throw new DownloadException(encodedStrings[20]);
		}
		return fileLength;
	}



	/**
	 * Sizes the attempt budget in 10 MiB steps. Under 10 MiB gives 10, one to five steps give ten
	 * per step, and more than five gives 50; the result is scaled by 1.1 and truncated. Examples:
	 * 5 MiB gives 11, 25 MiB gives 22, and 100 MiB gives 55.
	 */
	private static int getRetryCount(long length) {
		long i = length / 10485760L;
		if (i < 1){
			i = 10;
		}else if (i > 5){
			i = 50;
		} else {
			i *= 10;
		}

		return (int) (1.1D * i);
	}

	/**
	 * True for 2 and 3, the codes the constructor passes to onFinished when it gives up or the
	 * file is not found.
	 */
	public static boolean isInterruptedState(int state) {
		return (2 == state)
				|| (3 == state);
	}

	/**
	 * Always sets one fixed request property, and adds an offset-based property when lReadLength
	 * is 0 or more. A bad URL or a failure to open goes to the catch below, which prints the stack
	 * trace; callers treat a null result as -2.
	 */
	private static HttpURLConnection openConnection2(String url, long lReadLength) {
		HttpURLConnection connection = null;
		try {
			URL httpUrl = new URL(url);
			URLConnection urlConnection = httpUrl.openConnection();
			connection = (HttpURLConnection) urlConnection;
			connection.setRequestProperty(encodedStrings[15], encodedStrings[16]);
			if (lReadLength >= 0L) {
				connection.setRequestProperty(
						encodedStrings[14], new StringBuilder(encodedStrings[13])
								.append(lReadLength).append("").toString());
			}
			HttpUtil.configure(connection, false);
		} catch (IOException e) {
			e.printStackTrace();
		}

		return connection;
	}


	/**
	 * Closes the buffered wrappers before the streams under them and disconnects last; each close
	 * failure is ignored so the later closes still run.
	 */
	private static void closeStreams(InputStream inStream, BufferedInputStream bufInputStream,
	        FileOutputStream outputStream, BufferedOutputStream bufOutputStream,
	        HttpURLConnection connection) {
	        if (bufOutputStream != null) {
	            try {
	                bufOutputStream.close();
	            } catch (IOException e) {
	            }
	        }

	        if (outputStream != null) {
	            try {
	                outputStream.close();
	            } catch (IOException e) {
	            }
	        }

	        if (bufInputStream != null) {
	            try {
	                bufInputStream.close();
	            } catch (IOException e) {
	            }
	        }

	        if (inStream != null) {
	            try {
	                inStream.close();
	            } catch (IOException e) {
	            }
	        }

	        if (connection != null)
	            connection.disconnect();
	    }

/**
 * Filled once in the static initialiser; doDownload, getContentLength, openConnection2 and the
 * retry loop look up log text, header names and a file suffix in it by index.
 */
private static final String[] encodedStrings;

static {
		// Builds the 22 entries one at a time. Each pass XORs the current string in place and
		// interns it, then the switch stores the result and moves to the next slot.
		String[] strings = new String[22];
		String string = "";
		int state = -1;
		int i = 0;
		decoding:
		for (;;) {
			char[] charArray = string.toCharArray();
			int charArrayLength = charArray.length;
			int position = 0;

			// each character is xored with a key picked by its position
			do {
				char c;
				switch (position % 5) {
				case 0:
					c = '\u006C';
					break;
				case 1:
					c = '\u0023';
					break;
				case 2:
					c = '\u0038';
					break;
				case 3:
					c = '\u0075';
					break;
				default:
					c = '\r';
				}
				charArray[position] = (char) (charArray[position] ^ c);
				position++;
			} while (position < charArrayLength);

			String finalStr = new String(charArray).intern();
			// The default case stores slot 0 and moves to state 0. Each state n then stores slot n
			// + 1, and state 20 stores slot 21 and leaves the loop.
			switch (state) {
			case 0:
				strings[i] = finalStr;
				string = "";
				state = 1;
				i = 2;

				break;
			case 1:
				strings[i] = finalStr;
				string = "";
				state = 2;
				i = 3;

				break;
			case 2:
				strings[i] = finalStr;
				string = "";
				state = 3;
				i = 4;

				break;
			case 3:
				strings[i] = finalStr;
				string = "";
				state = 4;
				i = 5;

				break;
			case 4:
				strings[i] = finalStr;
				string = "";
				state = 5;
				i = 6;

				break;
			case 5:
				strings[i] = finalStr;
				string = "";
				state = 6;
				i = 7;

				break;
			case 6:
				strings[i] = finalStr;
				string = "";
				state = 7;
				i = 8;

				break;
			case 7:
				strings[i] = finalStr;
				string = "";
				state = 8;
				i = 9;

				break;

			case 8:
				strings[i] = finalStr;
				string = "";
				state = 9;
				i = 10;

				break;
			case 9:
				strings[i] = finalStr;
				string = "";
				state = 10;
				i = 11;

				break;
			case 10:
				strings[i] = finalStr;
				string = "";
				state = 11;
				i = 12;

				break;
			case 11:
				strings[i] = finalStr;
				string = "";
				state = 12;
				i = 13;

				break;
			case 12:
				strings[i] = finalStr;
				string = "";
				state = 13;
				i = 14;

				break;
			case 13:
				strings[i] = finalStr;
				i = 15;
				string = "";
				state = 14;

				break;
			case 14:
				strings[i] = finalStr;
				i = 16;
				string = "";
				state = 15;

				break;
			case 15:
				strings[i] = finalStr;
				i = 17;
				string = "";
				state = 16;

				break;
			case 16:
				strings[i] = finalStr;
				i = 18;
				string = "";
				state = 17;

				break;
			case 17:
				strings[i] = finalStr;
				i = 19;
				string = "";
				state = 18;

				break;

			case 18:
				strings[i] = finalStr;
				i = 20;
				string = "";
				state = 19;

				break;
			case 19:
				strings[i] = finalStr;
				i = 21;
				string = "";
				state = 20;

				break;
			case 20:
				strings[i] = finalStr;
				break decoding;
			default:
				strings[i] = finalStr;
				string = "";
				state = 0;
				i = 1;

				break;
			}
		}

		encodedStrings = strings;
		// running becomes true only after the table is complete, so the retry loop's condition
		// starts out true.
		running = true;
	}
}
