/*
 * Feeds exceptions through Task.handleException, checks what the task's error callback receives,
 * and then checks what ErrorsUtil.getErrorMessage makes of that exception. HTTP bodies in the
 * server's error JSON become ServerAPIError, OAuth-style bodies become AuthorizationError, and
 * anything else reaches the callback unchanged.
 */
package com.valtevik.feedback.tasks;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.valtevik.feedback.connection.AuthorizationError;
import com.valtevik.feedback.connection.ServerAPIError;
import com.valtevik.feedback.connection.ServerError;
import com.valtevik.feedback.connection.ServerUrlProvider;

import java.net.MalformedURLException;

import org.junit.jupiter.api.Test;

import ro.sync.basic.net.http.HttpException;

/**
 * How a failed request becomes the message the user reads.
 */
class TaskErrorsTest {
  private static final ServerUrlProvider SERVER = () -> "http://127.0.0.1:1/";

  /**
   * Runs handleException inside a throwaway Task whose error callback records what it was given;
   * the result is null if the callback was not called by the time run returns.
   */
  private static Exception convert(Exception error) {
    // A one-element array, because the lambda may only capture effectively final locals but can
    // still write into an array.
    Exception[] seen = new Exception[1];
    new Task<Void>(SERVER, null, e -> seen[0] = e) {
      @Override
      public void run() {
        handleException(error);
      }
    }.run();
    return seen[0];
  }

  @Test
  void serverErrorBodiesAreParsedAndWorded() {
    Exception api = convert(new HttpException("403", "{\"internalErrorCode\":\"403\",\"message\":"
        + "{\"messageID\":\"no_role\",\"messageContent\":\"Not a moderator\",\"params\":[]},\"errorTimeStamp\":1}"));
    ServerAPIError apiError = assertInstanceOf(ServerAPIError.class, api);
    assertEquals("no_role", apiError.getErrorMessage().getMessageId());
    assertEquals("Generic_error_message\nNot a moderator\nError_code",
        ErrorsUtil.getErrorMessage(api, SERVER, "default"));

    // With messageID api_generic_error and no content, the message falls back to the HTTP status
    // in brackets, here [500].
    Exception generic = convert(new HttpException("500", "{\"internalErrorCode\":\"500\","
        + "\"message\":{\"messageID\":\"api_generic_error\"}}"));
    assertEquals("Generic_error_message\n[500]", ErrorsUtil.getErrorMessage(generic, SERVER, "default"));

    // An OAuth-style body with error and error_description fields becomes an AuthorizationError
    // whose description is shown.
    Exception auth = convert(new HttpException("400",
        "{\"error\":\"invalid_grant\",\"error_description\":\"The code was used\"}"));
    AuthorizationError authError = assertInstanceOf(AuthorizationError.class, auth);
    assertEquals("invalid_grant", authError.getError());
    assertEquals("Generic_error_message\nThe code was used", ErrorsUtil.getErrorMessage(auth, SERVER, "default"));
  }

  @Test
  void otherFailuresKeepTheirTypeAndGetTheirOwnMessage() {
    HttpException plain = new HttpException("502", "Bad gateway");
    // A body that is not JSON leaves the exception untouched: the same instance reaches the
    // callback, and its reason text is shown.
    assertSame(plain, convert(plain));
    assertEquals("Generic_error_message\nBad gateway", ErrorsUtil.getErrorMessage(plain, SERVER, "default"));

    HttpException broken = new HttpException("500", "{\"internalErrorCode\": ");
    assertSame(broken, convert(broken));

    assertEquals("No_server_available", ErrorsUtil.getErrorMessage(new ServerError(), SERVER, "default"));
    assertEquals("Invalid_server_url", ErrorsUtil.getErrorMessage(new MalformedURLException(), SERVER, "d"));
    assertEquals("default", ErrorsUtil.getErrorMessage(new IllegalStateException(), SERVER, "default"));
  }
}
