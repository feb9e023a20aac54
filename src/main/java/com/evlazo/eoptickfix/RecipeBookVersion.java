package com.evlazo.eoptickfix;

/** Interface de marker que expoe um numero de versao do livro de receitas. */
public interface RecipeBookVersion {
    /**
     * Version number of the recipe book, the only member of this marker.
     */
    int eoptickfix$version();
}
