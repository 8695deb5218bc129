/*
 * Static registry and runner for source checks. Add-on checkers, per-language checkers and global
 * names live in shared maps guarded by the class lock, and each real change bumps one registry
 * revision. A CheckRequest copies the relevant part of the registry when it is built, so
 * check(CheckRequest) and checkAsync run against that snapshot: each source unit gets the language
 * checker or, failing that, the built-in check if the profile allows it, then every add-on in id
 * order. Findings are clamped to the unit's text and statuses are merged by severity.
 */
package bin.cnpcplus.api.script;

import bin.cnpcplus.script.ScriptDiagnostic;
import bin.cnpcplus.script.ScriptStaticCheck;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

/** 静态检查器注册表。 */
public final class ScriptCheckApi {
    private ScriptCheckApi() {}

    /**
     * Severity of a finding; built-in diagnostics are mapped onto it in fromDiagnostic.
     */
    public enum Severity { ERROR, WARN, INFO }

    /**
     * The reporters created here drop a report with a null severity or an empty translation key,
     * and clamp offset and length to the source text.
     */
    public interface Reporter {
        void report(Severity severity, int offset, int length, String translationKey, String subject);
    }

    public interface Checker {
        void check(Source source, Reporter reporter);
    }

    /**
     * Unlike Checker it returns a status; check(CheckRequest) treats a null return as FAILED.
     */
    public interface LanguageChecker {
        Status check(Source source, Reporter reporter);
    }

    public static final class Source {
        private final String text;
        private final String language;
        private final String sourceId;
        private final String sourceHash;
        private final long revision;
        private final Set<String> globals;
        /**
         * Defaults the source id to "page" and the revision to 0.
         */
        public Source(String text, String language, Set<String> globals) {
            this(text, language, globals, "page", 0L);
        }

        public Source(String text, String language, Set<String> globals, String sourceId, long revision) {
            this.text = SourceUnit.normalizeText(text);
            this.language = language == null ? "" : language;
            this.sourceId = sourceId == null ? "page" : sourceId;
            this.revision = revision;
            // The hash is taken from the normalized text, so every Finding carries the hash of the
            // exact text the checkers were given.
            this.sourceHash = ScriptDiagnostic.hash(this.text);
            // The globals are copied into a read-only set; null means no globals.
            this.globals = Collections.unmodifiableSet(new HashSet<>(globals == null
                    ? Collections.<String>emptySet() : globals));
        }
        public String text() { return text; }
        public String language() { return language; }
        public String sourceId() { return sourceId; }
        public String sourceHash() { return sourceHash; }
        public long revision() { return revision; }
        public Set<String> globals() { return globals; }
    }

    public static final class Finding {
        private final Severity severity;
        private final int offset;
        private final int length;
        private final String translationKey;
        private final String subject;
        private final String sourceId;
        private final String sourceHash;
        private final long revision;
        /**
         * Package-private, so findings are built only inside this package.
         */
        Finding(Severity severity, int offset, int length, String translationKey, String subject,
                String sourceId, String sourceHash, long revision) {
            this.severity = severity;
            this.offset = offset;
            this.length = length;
            this.translationKey = translationKey;
            this.subject = subject;
            this.sourceId = sourceId;
            this.sourceHash = sourceHash;
            this.revision = revision;
        }
        public Severity severity() { return severity; }
        public int offset() { return offset; }
        public int length() { return length; }
        public String translationKey() { return translationKey; }
        public String subject() { return subject; }
        public String sourceId() { return sourceId; }
        public String sourceHash() { return sourceHash; }
        public long revision() { return revision; }
    }

    /** 检查状态 */
    public enum Status { SUCCESS, UNSUPPORTED, DEPENDENCY_MISSING, TIMED_OUT, FAILED }

    /** 检查请求 */
    public static final class CheckRequest {
        private final SourceBundle source;
        private final String languageId;
        private final String contextKind;
        private final String resolvedLanguageId;
        private final ScriptMetadataApi.MetadataContext metadata;
        /**
         * The request revision comes from the caller; the registry and profile revisions are
         * captured at construction so a result can be matched against the state it was checked
         * with.
         */
        private final long requestRevision, registryRevision, profileRevision;
        private final LanguageChecker primaryChecker;
        private final boolean builtinChecker;
        private final Map<String, Checker> addonCheckers;
        private final Set<String> knownGlobals;
        public CheckRequest(SourceBundle source, String languageId, String contextKind,
                            ScriptMetadataApi.MetadataContext metadata, long requestRevision) {
            if (source == null || metadata == null) throw new IllegalArgumentException("source/metadata");
            this.source = source;
            this.languageId = languageId == null ? "" : languageId;
            // If the host knows the language, its descriptor's canonical id is used to find the
            // language checker; otherwise the raw id is used unchanged.
            this.resolvedLanguageId = ScriptHostApi.language(this.languageId)
                    .map(LanguageDescriptor::id).orElse(this.languageId);
            this.contextKind = contextKind == null ? ScriptMetadataApi.UNKNOWN : contextKind;
            this.metadata = metadata;
            this.requestRevision = requestRevision;
            // Known globals combine the metadata's declared globals, the names of its global
            // entries and, below, every globally registered name.
            Set<String> globals = new HashSet<>(metadata.declaredGlobals());
            for (ScriptMetadataApi.GlobalInfo g : ScriptMetadataApi.globals(metadata)) globals.add(g.name());
            ScriptCompletionApi.CheckProfile profile = ScriptCompletionApi.checkProfile(this.languageId);
            // Taken under the same lock as the register methods, so the revision, the language
            // checker, the add-on map and the global names all describe one registry state.
            synchronized (ScriptCheckApi.class) {
                this.registryRevision = ScriptCheckApi.registryRevision;
                this.profileRevision = profile.revision();
                this.primaryChecker = LANGUAGE_CHECKERS.get(resolvedLanguageId);
                // The built-in check is a fallback: it runs only when no language checker is
                // registered for the resolved id and the profile enables it.
                this.builtinChecker = primaryChecker == null && profile.builtinChecks();
                // Copying into a TreeMap both freezes the add-ons for this request and orders them
                // by id, so they run in the same order every time.
                this.addonCheckers = Collections.unmodifiableMap(new TreeMap<>(CHECKERS));
                globals.addAll(GLOBALS);
            }
            this.knownGlobals = Collections.unmodifiableSet(globals);
        }
        public SourceBundle source() { return source; }
        public String languageId() { return languageId; }
        public String resolvedLanguageId() { return resolvedLanguageId; }
        public String contextKind() { return contextKind; }
        public ScriptMetadataApi.MetadataContext metadata() { return metadata; }
        public long requestRevision() { return requestRevision; }
        public long registryRevision() { return registryRevision; }
        public long profileRevision() { return profileRevision; }
    }

    /** 检查结果 */
    public static final class CheckResult {
        private final Status status;
        private final List<Finding> findings;
        private final long requestRevision;
        private final String mainSourceId;
        private final String message;
        private final long registryRevision, profileRevision;
        CheckResult(Status status, List<Finding> findings, long requestRevision,
                    String mainSourceId, String message, long registryRevision, long profileRevision) {
            this.status = status;
            // Findings are copied, so later changes to the caller's list do not reach the result;
            // a null message becomes "".
            this.findings = Collections.unmodifiableList(new ArrayList<>(findings));
            this.requestRevision = requestRevision;
            this.mainSourceId = mainSourceId;
            this.message = message == null ? "" : message;
            this.registryRevision = registryRevision;
            this.profileRevision = profileRevision;
        }
        public Status status() { return status; }
        public List<Finding> findings() { return findings; }
        public long requestRevision() { return requestRevision; }
        public String mainSourceId() { return mainSourceId; }
        public String message() { return message; }
        public long registryRevision() { return registryRevision; }
        public long profileRevision() { return profileRevision; }
    }

    /**
     * Add-on ids take the form namespace:name, for example "example:unused_var".
     */
    private static final Pattern CHECKER_ID =
            Pattern.compile("[a-z0-9_.-]+:[a-z0-9_.-]+");
    private static final ConcurrentHashMap<String, Checker> CHECKERS = new ConcurrentHashMap<>();
    private static final ConcurrentHashMap<String, LanguageChecker> LANGUAGE_CHECKERS =
            new ConcurrentHashMap<>();
    private static final Set<String> GLOBALS = ConcurrentHashMap.newKeySet();
    /**
     * Guarded by the class lock; it grows only when a registration actually changes the maps or
     * the global set.
     */
    private static long registryRevision;

    public static synchronized void register(String id, Checker checker) {
        if (id == null || !CHECKER_ID.matcher(id).matches() || checker == null) {
            throw new IllegalArgumentException("id/checker");
        }
        // Replacing a checker under an existing id still bumps the revision.
        CHECKERS.put(id, checker);
        registryRevision++;
    }

    public static synchronized void unregister(String id) {
        // Removing an unknown id leaves the revision alone.
        if (id != null && CHECKERS.remove(id) != null) registryRevision++;
    }

    public static synchronized void registerLanguageChecker(String languageId, LanguageChecker checker) {
        // This is the same shape as the language descriptor id, but without the ".." check. Add-on
        // checker ids use CHECKER_ID, which does not allow '/'.
        if (languageId == null || !languageId.matches("[a-z0-9_.-]+:[a-z0-9_./-]+") || checker == null) {
            throw new IllegalArgumentException("languageId/checker");
        }
        LANGUAGE_CHECKERS.put(languageId, checker);
        registryRevision++;
    }

    public static synchronized void unregisterLanguageChecker(String languageId) {
        if (languageId != null && LANGUAGE_CHECKERS.remove(languageId) != null) registryRevision++;
    }

    public static synchronized void registerGlobal(String name) {
        if (!identifier(name)) throw new IllegalArgumentException("name");
        // A name that is already registered is not a change, so the revision stays put.
        if (GLOBALS.add(name)) registryRevision++;
    }

    public static synchronized void unregisterGlobal(String name) {
        if (name != null && GLOBALS.remove(name)) registryRevision++;
    }

    public static synchronized long registryRevision() { return registryRevision; }

    /**
     * Returns a read-only copy taken under the lock, so callers never see later registrations.
     */
    public static synchronized Set<String> registeredGlobals() {
        return Collections.unmodifiableSet(new HashSet<>(GLOBALS));
    }

    /**
     * Runs only the add-on checkers, in id order, over one source; language checkers and the
     * built-in check are not used here. A reported span is clamped to the text: with text length
     * 10, offset 8 and length 5 give offset 8, length 2; offset 15 gives offset 10, length 0; any
     * negative offset gives -1, length 0.
     */
    public static List<Finding> check(Source source) {
        if (source == null) throw new IllegalArgumentException("source");
        List<Finding> findings = new ArrayList<>();
        Reporter reporter = (severity, offset, length, translationKey, subject) -> {
            if (severity == null || translationKey == null || translationKey.isEmpty()) return;
            int safeOffset = offset < 0 ? -1 : Math.min(offset, source.text().length());
            int safeLength = safeOffset < 0 ? 0
                    : Math.max(0, Math.min(length, source.text().length() - safeOffset));
            findings.add(new Finding(severity, safeOffset, safeLength, translationKey,
                    subject == null ? "" : subject, source.sourceId(), source.sourceHash(),
                    source.revision()));
        };
        // Copied without the class lock; the concurrent map allows this, and the TreeMap fixes the
        // run order by id.
        Map<String, Checker> ordered = new TreeMap<>(CHECKERS);
        for (Map.Entry<String, Checker> entry : ordered.entrySet()) {
            try {
                // Findings the checker reported before throwing stay in the list, and the loop
                // goes on with the next id.
                entry.getValue().check(source, reporter);
            } catch (RuntimeException | LinkageError ignored) {
                // 第三方检查器只能降级为脱敏翻译 Finding，不能中断编辑器检查链路。
                reporter.report(Severity.WARN, 0, 0,
                        "cnpcplus.script.addon_check_failed", entry.getKey());
            }
        }
        return findings;
    }


    /**
     * Checks the main unit and then each linked unit with the checkers captured in the request,
     * gathers every unit's findings in one list, and returns them with the merged status and the
     * request's revisions.
     */
    public static CheckResult check(CheckRequest request) {
        if (request == null) throw new IllegalArgumentException("request");
        List<Finding> findings = new ArrayList<Finding>();
        Status status = Status.SUCCESS;
        boolean handled = false;
        LanguageChecker languageChecker = request.primaryChecker;
        boolean builtin = request.builtinChecker;
        Set<String> globals = request.knownGlobals;
        Map<String, Checker> addons = request.addonCheckers;
        for (SourceUnit unit : units(request.source())) {
            // Each unit is checked under the request's raw language id and the bundle's revision;
            // only its own text and source id differ.
            Source source = new Source(unit.text(), request.languageId(), globals,
                    unit.sourceId(), request.source().revision());
            // handled records that some primary check ran; the choice is the same for every unit,
            // since both options come from the request.
            if (languageChecker != null) {
                handled = true;
                try {
                    // A null status from the checker counts as FAILED, and each unit's status is
                    // merged into the running total.
                    status = merge(status, normalize(languageChecker.check(source,
                            reporter(findings, source))));
                } catch (RuntimeException | LinkageError ignored) {
                    status = merge(status, Status.FAILED);
                }
            } else if (builtin) {
                handled = true;
                try {
                    for (ScriptDiagnostic d :
                            ScriptStaticCheck.checkBuiltinAll(
                                    source.text(), request.languageId(), source.globals(), true)) {
                        // Built-in diagnostics go through fromDiagnostic, which maps severity and
                        // clamps the span the same way the reporters do.
                        findings.add(fromDiagnostic(d, source));
                    }
                } catch (RuntimeException | LinkageError ignored) {
                    status = merge(status, Status.FAILED);
                }
            }
            // Add-ons run for every unit whatever the primary check did, but they do not set
            // handled.
            for (Map.Entry<String, Checker> entry : addons.entrySet()) {
                try {
                    entry.getValue().check(source, reporter(findings, source));
                } catch (RuntimeException | LinkageError ignored) {
                    // Unlike check(Source), a failing add-on here also forces the whole result to
                    // FAILED.
                    status = merge(status, Status.FAILED);
                    findings.add(new Finding(Severity.WARN, 0, 0,
                            "cnpcplus.script.addon_check_failed", entry.getKey(),
                            source.sourceId(), source.sourceHash(), source.revision()));
                }
            }
        }
        // No primary check means UNSUPPORTED, yet merge keeps worse states: an add-on failure
        // still yields FAILED, and with no failures the result is UNSUPPORTED even if add-ons
        // found issues.
        if (!handled) status = merge(status, Status.UNSUPPORTED);
        // The result carries the main unit's id; the message stays empty here, while checkAsync
        // puts an exception's class name there instead.
        return new CheckResult(status, findings, request.requestRevision(),
                request.source().main().sourceId(), "",
                request.registryRevision(), request.profileRevision());
    }

    /** 在公共线程池上异步执行检查。 */
    public static CompletableFuture<CheckResult> checkAsync(CheckRequest request) {
        if (request == null) throw new IllegalArgumentException("request");
        // supplyAsync without an executor runs on the common ForkJoinPool. A RuntimeException or
        // LinkageError becomes a FAILED result with no findings and the exception's simple class
        // name as message, so the future completes normally for those; any other Error completes
        // it exceptionally.
        return CompletableFuture.supplyAsync(() -> {
            try {
                return check(request);
            } catch (RuntimeException | LinkageError failure) {
                return new CheckResult(Status.FAILED, Collections.<Finding>emptyList(),
                        request.requestRevision(), request.source().main().sourceId(),
                        failure.getClass().getSimpleName(), request.registryRevision(),
                        request.profileRevision());
            }
        });
    }

    /**
     * Builds a reporter that appends to the shared findings list, tags each finding with the
     * unit's id, hash and revision, and clamps its span as in check(Source).
     */
    private static Reporter reporter(List<Finding> findings, Source source) {
        return (severity, offset, length, translationKey, subject) -> {
            if (severity == null || translationKey == null || translationKey.isEmpty()) return;
            int safeOffset = offset < 0 ? -1 : Math.min(offset, source.text().length());
            int safeLength = safeOffset < 0 ? 0
                    : Math.max(0, Math.min(length, source.text().length() - safeOffset));
            findings.add(new Finding(severity, safeOffset, safeLength, translationKey,
                    subject == null ? "" : subject, source.sourceId(), source.sourceHash(),
                    source.revision()));
        };
    }

    private static Finding fromDiagnostic(ScriptDiagnostic d, Source source) {
        // ERROR and INFO map to themselves; any other built-in severity becomes WARN.
        Severity severity = d.severity == ScriptDiagnostic.Severity.ERROR
                ? Severity.ERROR : d.severity == ScriptDiagnostic.Severity.INFO
                ? Severity.INFO : Severity.WARN;
        int offset = d.offset < 0 ? -1 : Math.min(d.offset, source.text().length());
        int length = offset < 0 ? 0
                : Math.max(0, Math.min(d.length, source.text().length() - offset));
        return new Finding(severity, offset, length, d.warningKey, d.token,
                source.sourceId(), source.sourceHash(), source.revision());
    }

    /**
     * The main unit always comes first, followed by the linked units in the bundle's order.
     */
    private static List<SourceUnit> units(SourceBundle bundle) {
        List<SourceUnit> values = new ArrayList<SourceUnit>();
        values.add(bundle.main());
        values.addAll(bundle.linked());
        return values;
    }

    private static Status normalize(Status status) { return status == null ? Status.FAILED : status; }

    /**
     * Returns the worse of two states in the order FAILED, TIMED_OUT, DEPENDENCY_MISSING,
     * UNSUPPORTED, SUCCESS; for example merge(UNSUPPORTED, TIMED_OUT) is TIMED_OUT, and argument
     * order does not matter.
     */
    private static Status merge(Status left, Status right) {
        if (left == Status.FAILED || right == Status.FAILED) return Status.FAILED;
        if (left == Status.TIMED_OUT || right == Status.TIMED_OUT) return Status.TIMED_OUT;
        if (left == Status.DEPENDENCY_MISSING || right == Status.DEPENDENCY_MISSING) {
            return Status.DEPENDENCY_MISSING;
        }
        if (left == Status.UNSUPPORTED || right == Status.UNSUPPORTED) return Status.UNSUPPORTED;
        return Status.SUCCESS;
    }

    /**
     * The first character must be a letter, '$' or '_'; later ones may also be digits or combining
     * marks, so "$npc" and "_x2" pass.
     */
    private static boolean identifier(String name) {
        // The same rule as ScriptMetadataApi.registerGlobal and the checker's identifier tokens:
        // "npc" passes, while "1npc", "a-b" and "" fail.
        return name != null && name.matches("[$_\\p{L}][$_\\p{L}\\p{N}\\p{M}]*");
    }
}
