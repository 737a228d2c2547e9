package com.valtevik.feedback.connection;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Represents a generic error form server.
 * 
 *
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ServerAPIError extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * An error code value kept under this constant name for callers to compare against.
	 */
	public static final String API_GENERIC_ERROR = "api_generic_error";
	/**
	 * Code of the server API alert.
	 */
	@JsonProperty("internalErrorCode")
	private String code;

	/**
	 * The detailed error message.
	 */
	@JsonProperty("message")
	private transient ErrorMessage errorMessage;

	/**
	 * Timestamp when the Error API alert was created in the server.
	 */
	@JsonProperty("errorTimeStamp")
	private long errorTimeStamp;

	/**
	 * If the error is from a form a list of all fields
	 */
	@JsonProperty("fieldErrors")
	private transient List<FieldError> fieldErrors;

	/**
	 * Parametrized constructor.
	 * 
	 * @param code
	 * @param message
	 * @param errorTimeStamp
	 * @param fieldErrors
	 */
	public ServerAPIError(String code, ErrorMessage message, long errorTimeStamp, List<FieldError> fieldErrors) {
		this.code = code;
		this.errorMessage = message;
		this.errorTimeStamp = errorTimeStamp;
		this.fieldErrors = fieldErrors;
	}

	/**
	 * @param code the code to set
	 */
	@JsonProperty("internalErrorCode")
	public void setCode(String code) {
		this.code = code;
	}

	/**
	 * @param errorMessage the message to set
	 */
	@JsonProperty("message")
	public void setErrorMessage(ErrorMessage errorMessage) {
		this.errorMessage = errorMessage;
	}

	/**
	 * @param errorTimeStamp the errorTimeStamp to set
	 */
	@JsonProperty("errorTimeStamp")
	public void setErrorTimeStamp(long errorTimeStamp) {
		this.errorTimeStamp = errorTimeStamp;
	}

	/**
	 * @param fieldErrors the fieldErrors to set
	 */
	@JsonProperty("fieldErrors")
	public void setFieldErrors(List<FieldError> fieldErrors) {
		this.fieldErrors = fieldErrors;
	}

	/**
	 * @return the code
	 */
	public String getCode() {
		return code;
	}

	/**
	 * @return the message
	 */
	public ErrorMessage getErrorMessage() {
		return errorMessage;
	}

	/**
	 * @return the errorTimeStamp
	 */
	public long getErrorTimeStamp() {
		return errorTimeStamp;
	}

	/**
	 * @return the fieldErrors
	 */
	public List<FieldError> getFieldErrors() {
		return fieldErrors;
	}

	/**
	 * The default constructor for deserialization.
	 */
	public ServerAPIError() {
	}

	/**
	 * Lombok generates the accessors, equals/hashCode/toString and both constructors. The
	 * no-argument constructor is the one Jackson uses.
	 */
	@Data
	@AllArgsConstructor
	@NoArgsConstructor
	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class FieldError {
		@JsonProperty
		private String fieldName;
		@JsonProperty
		private String messageTemplate;
		@JsonProperty
		private String rejectedValue;
		@JsonProperty
		private String message;
		@JsonProperty
		private String constraintType;
		@JsonProperty
		private String constraintArgs;
	}

	/**
	 * The JSON names differ from the field names, for example "messageContent" maps to
	 * defaultMessage.
	 */
	@Data
	@AllArgsConstructor
	@NoArgsConstructor
	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class ErrorMessage {
		@JsonProperty("messageID")
		private String messageId;
		@JsonProperty("messageContent")
		private String defaultMessage;
		@JsonProperty("params")
		private List<String> parameters;
	}

}
