-- Source of the verb database: the build runs it through sqlite3 and cuts the result into the
-- asset pieces verbalo00 ... verbalo14 that the first start copies to <external storage>/verbalo1/verb.db.
CREATE TABLE system (name TEXT PRIMARY KEY, value_number INTEGER);
INSERT INTO system VALUES ('update', 0);

CREATE TABLE modi (codice INTEGER PRIMARY KEY, desc_modo TEXT);
INSERT INTO modi VALUES (1, 'Indicativo'), (4, 'Imperativo'), (6, 'Participio');
CREATE TABLE tempi (codice INTEGER PRIMARY KEY, desc_tempo TEXT);
INSERT INTO tempi VALUES (1, 'Presente'), (2, 'Passato prossimo'), (9, 'Passato');
-- ordine is the 0-based position in the mode/tense spinner
CREATE TABLE spinner (ordine INTEGER PRIMARY KEY, modo INTEGER, tempo INTEGER);
INSERT INTO spinner VALUES (0, 1, 1), (1, 1, 2), (2, 4, 1);

-- regolarita: S regular, N irregular (conjugated from table coniuga); ausiliare: A avere, E essere
CREATE TABLE verbi (codice INTEGER PRIMARY KEY, verbo_ita TEXT, verbo_eng TEXT, regolarita TEXT, ausiliare TEXT);
INSERT INTO verbi VALUES
  (1, 'parlare', 'speak', 'S', 'A'), (2, 'abitare', 'live', 'S', 'A'),
  (3, 'consegnare', 'deliver', 'S', 'A'), (4, 'lavorare', 'work', 'S', 'A'),
  (5, 'arrivare', 'arrive', 'S', 'E'), (6, 'entrare', 'enter', 'S', 'E'),
  (7, 'credere', 'believe', 'S', 'A'), (8, 'vendere', 'sell', 'S', 'A'),
  (9, 'ripetere', 'repeat', 'S', 'A'), (10, 'dormire', 'sleep', 'S', 'A'),
  (11, 'sentire', 'hear', 'S', 'A'), (12, 'partire', 'leave', 'S', 'E');

-- Encrypted forms of the irregular verbs; none ship.
CREATE TABLE coniuga (codice_verbo INTEGER, modo INTEGER, tempo INTEGER, persona INTEGER, coniugazione TEXT);

-- Rules of the regular verbs. ausiliario S: desinenza is the auxiliary's form, followed by the
-- past participle (modo 6, tempo 9); ausiliare: the auxiliary of the verbs the row applies to.
CREATE TABLE regole (coniugazione TEXT, modo INTEGER, tempo INTEGER, persona INTEGER, desinenza TEXT,
  persona_dettaglio TEXT, ausiliario TEXT, ausiliare TEXT);

CREATE TEMP TABLE persone (persona INTEGER, persona_dettaglio TEXT);
INSERT INTO persone VALUES (1, 'io'), (2, 'tu'), (3, 'lui/lei'), (4, 'noi'), (5, 'voi'), (6, 'loro');
CREATE TEMP TABLE ausiliari (ausiliare TEXT, persona INTEGER, forma TEXT);
INSERT INTO ausiliari VALUES
  ('A', 1, 'ho'), ('A', 2, 'hai'), ('A', 3, 'ha'), ('A', 4, 'abbiamo'), ('A', 5, 'avete'), ('A', 6, 'hanno'),
  ('E', 1, 'sono'), ('E', 2, 'sei'), ('E', 3, 'è'), ('E', 4, 'siamo'), ('E', 5, 'siete'), ('E', 6, 'sono');
-- Endings of the simple tenses, one row a person; '-' where the person has no form.
CREATE TEMP TABLE desinenze (coniugazione TEXT, modo INTEGER, tempo INTEGER, persona INTEGER, desinenza TEXT);
INSERT INTO desinenze VALUES
  ('are', 1, 1, 1, 'o'), ('are', 1, 1, 2, 'i'), ('are', 1, 1, 3, 'a'),
  ('are', 1, 1, 4, 'iamo'), ('are', 1, 1, 5, 'ate'), ('are', 1, 1, 6, 'ano'),
  ('ere', 1, 1, 1, 'o'), ('ere', 1, 1, 2, 'i'), ('ere', 1, 1, 3, 'e'),
  ('ere', 1, 1, 4, 'iamo'), ('ere', 1, 1, 5, 'ete'), ('ere', 1, 1, 6, 'ono'),
  ('ire', 1, 1, 1, 'o'), ('ire', 1, 1, 2, 'i'), ('ire', 1, 1, 3, 'e'),
  ('ire', 1, 1, 4, 'iamo'), ('ire', 1, 1, 5, 'ite'), ('ire', 1, 1, 6, 'ono'),
  ('are', 4, 1, 1, '-'), ('are', 4, 1, 2, 'a'), ('are', 4, 1, 3, 'i'),
  ('are', 4, 1, 4, 'iamo'), ('are', 4, 1, 5, 'ate'), ('are', 4, 1, 6, 'ino'),
  ('ere', 4, 1, 1, '-'), ('ere', 4, 1, 2, 'i'), ('ere', 4, 1, 3, 'a'),
  ('ere', 4, 1, 4, 'iamo'), ('ere', 4, 1, 5, 'ete'), ('ere', 4, 1, 6, 'ano'),
  ('ire', 4, 1, 1, '-'), ('ire', 4, 1, 2, 'i'), ('ire', 4, 1, 3, 'a'),
  ('ire', 4, 1, 4, 'iamo'), ('ire', 4, 1, 5, 'ite'), ('ire', 4, 1, 6, 'ano');
CREATE TEMP TABLE coniugazioni (coniugazione TEXT, participio TEXT);
INSERT INTO coniugazioni VALUES ('are', 'ato'), ('ere', 'uto'), ('ire', 'ito');

INSERT INTO regole
  SELECT d.coniugazione, d.modo, d.tempo, d.persona, d.desinenza, p.persona_dettaglio, 'N', a.ausiliare
  FROM desinenze d JOIN persone p ON p.persona = d.persona, (SELECT DISTINCT ausiliare FROM ausiliari) a;
-- Indicativo passato prossimo
INSERT INTO regole
  SELECT c.coniugazione, 1, 2, x.persona, x.forma, p.persona_dettaglio, 'S', x.ausiliare
  FROM ausiliari x JOIN persone p ON p.persona = x.persona, coniugazioni c;
-- Participio passato
INSERT INTO regole
  SELECT c.coniugazione, 6, 9, 0, c.participio, '', 'N', a.ausiliare
  FROM coniugazioni c, (SELECT DISTINCT ausiliare FROM ausiliari) a;
