// Stand-in for the host class net.minecraftforge.fml.common.discovery.ASMDataTable, written from this project's calls, not the host's code.
package net.minecraftforge.fml.common.discovery;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class ASMDataTable {
    private final Map<String, Set<ASMData>> byAnnotation = new HashMap<>();

    public Set<ASMData> getAll(String annotation) {
        return byAnnotation.getOrDefault(annotation, new LinkedHashSet<>());
    }

    /**
     * Unlike Forge's addASMData, this one takes no object name, so ASMData here has no
     * getObjectName for the annotated field or method.
     */
    public void addASMData(ModCandidate candidate, String annotation, String className, Map<String, Object> info) {
        byAnnotation.computeIfAbsent(annotation, k -> new LinkedHashSet<>()).add(new ASMData(candidate, annotation, className, info));
    }

    public static final class ASMData {
        private final ModCandidate candidate;
        private final String annotationName;
        private final String className;
        private final Map<String, Object> annotationInfo;

        public ASMData(ModCandidate candidate, String annotationName, String className, Map<String, Object> annotationInfo) {
            this.candidate = candidate;
            this.annotationName = annotationName;
            this.className = className;
            this.annotationInfo = annotationInfo;
        }

        public ModCandidate getCandidate() {
            return candidate;
        }

        public String getAnnotationName() {
            return annotationName;
        }

        public String getClassName() {
            return className;
        }

        public Map<String, Object> getAnnotationInfo() {
            return annotationInfo;
        }
    }
}
