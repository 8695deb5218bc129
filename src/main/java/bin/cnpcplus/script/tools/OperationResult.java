/*
 * Wraps the outcome of a script tool call: either a value with status SUCCESS, or a null value
 * with the failure reason as its status and a Diagnostic describing it. Success is judged only by
 * whether a diagnostic is present.
 */
package bin.cnpcplus.script.tools;

import java.time.Instant;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public final class OperationResult<T> {
   private final T value;
   private final String status;
   private final OperationResult.Diagnostic diagnostic;

   private OperationResult(T value, String status, OperationResult.Diagnostic diagnostic) {
      this.value = value;
      this.status = status;
      this.diagnostic = diagnostic;
   }

   public static <T> OperationResult<T> success(T value) {
      return new OperationResult<>(value, "SUCCESS", null);
   }

   /**
    * For failure("Teleport", "NO_SPACE") the code is CNPCPLUS.Teleport.NO_SPACE, the message is NO
    * SPACE and the severity is WARNING, stamped with the current time and an empty context.
    */
   public static <T> OperationResult<T> failure(String module, String reason) {
      return new OperationResult<>(null, reason, new OperationResult.Diagnostic("CNPCPLUS." + module + "." + reason, "WARNING", reason.replace('_', ' '), module, Instant.now().toString(), Collections.emptyMap(), "Check inputs and loaded world state"));
   }

   /**
    * A success built with a null value still counts as a success, since only the diagnostic is
    * checked.
    */
   public boolean isSuccess() {
      return this.diagnostic == null;
   }

   public String getStatus() {
      return this.status;
   }

   public T getValue() {
      return this.value;
   }

   /**
    * Null on success, where the status would be SUCCESS.
    */
   public String getReason() {
      return this.isSuccess() ? null : this.status;
   }

   public OperationResult.Diagnostic getDiagnostic() {
      return this.diagnostic;
   }

   public static final class Diagnostic {
      private final String code;
      private final String severity;
      private final String message;
      private final String source;
      private final String timestamp;
      private final String suggestion;
      private final Map<String, String> context;

      public Diagnostic(String code, String severity, String message, String source, String timestamp, Map<String, String> context, String suggestion) {
         this.code = code;
         this.severity = severity;
         this.message = message;
         this.source = source;
         this.timestamp = timestamp;
         // The context is copied into an insertion-ordered read-only map, so later changes to the
         // caller's map do not show through; a null context throws.
         this.context = Collections.unmodifiableMap(new LinkedHashMap(context));
         this.suggestion = suggestion;
      }

      public String code() {
         return this.code;
      }

      public String severity() {
         return this.severity;
      }

      public String message() {
         return this.message;
      }

      public String source() {
         return this.source;
      }

      public String timestamp() {
         return this.timestamp;
      }

      public Map<String, String> context() {
         return this.context;
      }

      public String suggestion() {
         return this.suggestion;
      }
   }
}
