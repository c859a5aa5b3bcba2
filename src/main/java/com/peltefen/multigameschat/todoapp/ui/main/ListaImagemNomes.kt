package com.peltefen.multigameschat.todoapp.ui.main

/**
 * Random profile choices for a new user (Entrar): nomesListar holds 378 made-up first-name-style
 * nicknames, imagensListar the 922 stock picture files on the server. Both are JSON array text.
 */
object ListaImagemNomes {

    private val inicios = listOf("Ka", "Mi", "Ren", "Yu", "Ha", "Ta", "Ri", "So", "Ai", "Ke", "Na",
        "Sa", "Ro", "Hi", "Mo", "Lu", "Ze", "Ti", "Ve", "Da", "Jo")
    private val finais = listOf("ra", "ko", "mi", "to", "na", "ki", "ru", "ya", "shi", "ne", "ro",
        "ta", "yo", "ka", "ri", "no", "su", "ma")

    val nomesListar: String = inicios.flatMap { i -> finais.map { f -> i + f } }
        .joinToString(",", "[", "]") { "\"$it\"" }

    val imagensListar: String = (1..922).joinToString(",", "[", "]") { "\"imagem$it.png\"" }
}
