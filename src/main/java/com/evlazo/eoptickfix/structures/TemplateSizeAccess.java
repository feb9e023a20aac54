package com.evlazo.eoptickfix.structures;

import java.util.List;

/**
 * Acesso as listas internas do StructureTemplate, implementado por mixin.
 */
public interface TemplateSizeAccess {
    /**
     * Implemented by StructureTemplateMixin. The element types are left open, and callers cast
     * each element themselves.
     */
    List<?> eoptickfix$palettes();
    List<?> eoptickfix$entities();
}
