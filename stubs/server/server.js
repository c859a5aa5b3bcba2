// Stand-in for the app's remote backend, which can't be had here: the PHP endpoints under
// /dashboard/php/openfire/ (HTTP 8080) with their uploads, the socket.io servers (3300 public
// chat, 4456 private chat and notifications, 2222 profile visitors), the plain WebSocket relays
// (8089 messages, 8087 typing), the emoji/picture file hosts (HTTP 80) and the GIPHY / Tenor
// search APIs (HTTPS 443, certificate from stubs/cert.sh). Everything is kept in memory.
// Start: node stubs/server/server.js   (prints "stub server ready" when every listener is up)
'use strict'
const http = require('http'), https = require('https'), fs = require('fs'), path = require('path')
const zlib = require('zlib'), net = require('net'), { execFileSync } = require('child_process')
const { WebSocketServer } = require('ws')
const socketio = require('socket.io')

const HOST = '127.0.0.1'
const CERT_DIR = path.join(__dirname, '..', '..', 'target', 'stubs')
const BASE = 'http://server.example:8080/dashboard/php/uploads/otaku_anime_ultimate_chat/publicoImagens/'

// ---------- state ----------
const T = {
  users: new Map(), objs: new Map(), coins: new Map(), keys: new Map(), online: new Map(), groups: new Map(),
  friends: [], alerts: [], posts: [], reports: [], blocks: [], convs: [], gmsgs: [], pmsgs: [], uploads: new Map()
}
let lastId = 0
const nid = () => String(++lastId)
const has = v => v != null && v !== '' && v !== 'null'
const int = (v, d = '0') => /^\s*-?\d+\s*$/.test(v == null ? '' : String(v)) ? String(parseInt(v, 10)) : d
const like = (s, q) => String(s || '').toLowerCase().includes(String(q || '').toLowerCase())
const newest = a => a.slice().reverse()
const remove = (a, f) => { for (let i = a.length - 1; i >= 0; i--) if (f(a[i])) a.splice(i, 1) }
const pad = n => String(n).padStart(2, '0')
const agora = () => { // dd-MM-yyyy / hh:mm a, as the app writes its dates
  const d = new Date(), h = d.getHours() % 12 || 12
  return `${pad(d.getDate())}-${pad(d.getMonth() + 1)}-${d.getFullYear()} / ${pad(h)}:${pad(d.getMinutes())} ${d.getHours() < 12 ? 'AM' : 'PM'}`
}
const criado = () => { const d = new Date(); return `${d.getFullYear()}-${pad(d.getMonth() + 1)}-${pad(d.getDate())} ${pad(d.getHours())}:${pad(d.getMinutes())}:${pad(d.getSeconds())}` }
const HTML = Symbol('html') // marks an endpoint answer that is a page
const esc = s => String(s).replace(/[&<>"']/g, c => `&#${c.charCodeAt(0)};`)

// ---------- request decoding ----------
// Callers send "a=b&c=d" bodies built by hand (often not encoded) or URL-encoded ones. A value may
// hold '&' itself, so only '&' before a "name=" starts a new field, and a raw JSON value ("[..." or
// "{...", as the comment lists are sent) runs to its closing bracket and is kept as sent.
function dec(s) {
  s = s.replace(/\+/g, ' ')
  try { return decodeURIComponent(s) } catch (e) {
    return s.replace(/(%[0-9a-fA-F]{2})+/g, m => { try { return decodeURIComponent(m) } catch (e2) { return m } })
  }
}
function fimJson(s, i) {
  let fundo = 0, texto = false
  for (let j = i; j < s.length; j++) {
    const c = s[j]
    if (texto) { if (c === '\\') j++; else if (c === '"') texto = false } else if (c === '"') texto = true
    else if (c === '[' || c === '{') fundo++
    else if ((c === ']' || c === '}') && --fundo === 0) return j + 1
  }
  return i
}
function form(str, raw = []) {
  const o = {}, sep = /&(?=[\w.\-\[\]]+=)/g
  for (let i = 0; str && i < str.length;) {
    const eq = str.indexOf('=', i), amp = str.indexOf('&', i)
    if (eq < 0 || (amp >= 0 && amp < eq)) { const fim = amp < 0 ? str.length : amp; if (fim > i) o[dec(str.slice(i, fim))] = ''; i = fim + 1; continue }
    const json = str[eq + 1] === '[' || str[eq + 1] === '{'
    sep.lastIndex = json ? fimJson(str, eq + 1) : eq + 1
    const m = sep.exec(str), fim = m ? m.index : str.length, v = str.slice(eq + 1, fim), k = dec(str.slice(i, eq))
    o[k] = json || raw.includes(k) ? v : dec(v)
    i = fim + 1
  }
  return o
}
function jsonFields(txt) {
  const j = JSON.parse(txt), o = {}
  for (const [k, v] of Object.entries(j)) if (v !== null) o[k] = typeof v === 'object' ? JSON.stringify(v) : String(v)
  return o
}

// ---------- placeholder pictures (plain solid shapes, made here) ----------
function colour(name) {
  let h = 2166136261
  for (const c of String(name)) h = Math.imul(h ^ c.charCodeAt(0), 16777619) >>> 0
  const hue = h % 360, s = 0.6, l = 0.5, k = n => (n + hue / 30) % 12
  const f = n => Math.round(255 * (l - s * Math.min(l, 1 - l) * Math.max(-1, Math.min(k(n) - 3, 9 - k(n), 1))))
  return [f(0), f(8), f(4)]
}
function png(name, w = 64, h = 64) {
  const [r, g, b] = colour(name), row = Buffer.alloc(1 + w * 3)
  for (let x = 0; x < w; x++) row.set([r, g, b], 1 + x * 3)
  const chunk = (type, data) => {
    const len = Buffer.alloc(4), crc = Buffer.alloc(4), td = Buffer.concat([Buffer.from(type), data])
    len.writeUInt32BE(data.length); crc.writeUInt32BE(zlib.crc32(td))
    return Buffer.concat([len, td, crc])
  }
  const ihdr = Buffer.alloc(13)
  ihdr.writeUInt32BE(w, 0); ihdr.writeUInt32BE(h, 4); ihdr.set([8, 2, 0, 0, 0], 8)
  return Buffer.concat([Buffer.from([137, 80, 78, 71, 13, 10, 26, 10]), chunk('IHDR', ihdr),
    chunk('IDAT', zlib.deflateSync(Buffer.concat(Array(h).fill(row)))), chunk('IEND', Buffer.alloc(0))])
}
function gif(name, w = 64, h = 64) {
  // One colour; the LZW stream sends a clear code before every two pixels so codes stay 3 bits.
  const [r, g, b] = colour(name), bits = []
  const put = c => { for (let i = 0; i < 3; i++) bits.push((c >> i) & 1) }
  for (let n = w * h; n > 0; n -= 2) { put(4); put(0); if (n > 1) put(0) }
  put(5)
  const data = Buffer.alloc(Math.ceil(bits.length / 8))
  bits.forEach((bit, i) => { data[i >> 3] |= bit << (i & 7) })
  const blocks = []
  for (let i = 0; i < data.length; i += 255) { const s = data.subarray(i, i + 255); blocks.push(Buffer.from([s.length]), s) }
  const head = Buffer.alloc(13)
  head.write('GIF89a'); head.writeUInt16LE(w, 6); head.writeUInt16LE(h, 8); head.set([0x80, 0, 0], 10)
  const desc = Buffer.alloc(10)
  desc[0] = 0x2c; desc.writeUInt16LE(w, 5); desc.writeUInt16LE(h, 7)
  return Buffer.concat([head, Buffer.from([r, g, b, 0, 0, 0]), desc, Buffer.from([2]), ...blocks, Buffer.from([0, 0x3b])])
}
const pics = new Map()
const pic = (kind, name) => pics.get(kind + name) || pics.set(kind + name, kind === 'gif' ? gif(name) : png(name)).get(kind + name)

// Small local catalogue for the picture pickers: each entry's words are what a search matches.
const CATALOGO = ['naruto ninja', 'goku dragon ball luta', 'luffy one piece pirata', 'pikachu pokemon', 'gato cat fofo',
  'cachorro dog', 'coracao love amor heart', 'feliz happy smile sorriso', 'triste sad chorar cry', 'raiva angry zangado',
  'risada laugh lol', 'ola hello oi tchau bye', 'danca dance', 'sakura flor flower', 'kawaii cute', 'sono sleep dormir']
  .map(t => ({ nome: t.split(' ')[0], tags: `animes anime ${t}` }))
const buscar = (q, limit) => {
  const words = String(q || '').toLowerCase().split(/[\s+]+/).filter(Boolean)
  return CATALOGO.filter(c => !words.length || words.some(w => c.tags.includes(w))).slice(0, parseInt(limit) || 50)
}
const EMOJINS = CATALOGO.map(c => `${c.nome}_emoji.png`)

// ---------- look-ups shared by several endpoints ----------
const comContagem = u => ({ ...u,
  posts: String(T.posts.filter(p => p.email === u.email).length),
  mensagens: String(T.gmsgs.filter(m => m.email === u.email).length + T.pmsgs.filter(m => m.email === u.email).length) })
const objetos = email => {
  if (!T.objs.has(email)) {
    const o = { id: nid(), email, gifs: '', roubarpontos: '0', cobra: '0', anticobra: '0', vampiro: '0', rato: '0', barata: '0' }
    for (let i = 1; i <= 7; i++) o['esfera' + i] = '0'
    T.objs.set(email, o)
  }
  return T.objs.get(email)
}
const umOuNada = v => v ? [v] : []
const lista = (arr, campo, p) => { // one room's messages: the newest `limite`, oldest first
  const a = arr.filter(m => m[campo] === p[campo]), n = parseInt(p.limite)
  return n > 0 ? a.slice(-n) : a
}
const feed = cond => p => { const a = newest(T.posts.filter(cond)), n = parseInt(p.limite); return n > 0 ? a.slice(0, n) : a }
const CONTADORES = ['emojinlike', 'emojindislike', 'emojincoracao', 'emojinzangado', 'emojinrindo', 'emojinolhocora', 'comentarios']
const alerta = (para, j) => T.alerts.push({ id: nid(), email: para, emailoutro: j.email || '', nome: j.nome || '',
  imagem: j.imagem || '', mensagem: j.mensagem || '', tempo: agora() })
const upsert = (arr, achar, p) => {
  let o = arr.find(achar)
  if (!o) { o = { id: nid() }; arr.push(o) }
  return Object.assign(o, p)
}
let privado = null // the socket.io server on 4456, for notifications
function notificar(id, json) {
  if (privado) privado.emit('noti' + id, json)
  try { alerta(id, JSON.parse(json)) } catch (e) { }
}

// ---------- HTTP endpoints: /dashboard/php/openfire/<name>.php ----------
const E = {
  // users and profiles
  addusernovo(p) {
    if (!has(p.email)) return []
    let u = T.users.get(p.email)
    if (!u) T.users.set(p.email, u = { id: nid(), email: p.email, visitas: '0', pontos: '0', status: '0', visitantes: '' })
    const { visitas, pontos, id, ...resto } = p
    Object.assign(u, resto)
    u.pontos = int(pontos, u.pontos)
    return u
  },
  recuperarusuarioperfil: p => umOuNada(T.users.get(p.email)),
  recuperarusuario: () => [...T.users.values()].map(comContagem),
  recuperarusuariobusca: p => [...T.users.values()].filter(u => like(u.nome, p.nome)),
  recuperarranking: () => [...T.users.values()].map(comContagem).sort((a, b) => b.pontos - a.pontos),
  onlineusers(p) {
    if (!has(p.email)) return []
    T.online.set(p.email, Object.assign(T.online.get(p.email) || { id: nid() }, p))
    return T.online.get(p.email)
  },
  recuperarusuariobusca2: p => [...T.online.values()].filter(u => like(u.nome, p.nome))
    .sort((a, b) => (b.modo === 'online') - (a.modo === 'online') || (Number(b.tempo) || 0) - (Number(a.tempo) || 0)),
  atualizarvisitas(p) { const u = T.users.get(p.email); if (u) u.visitas = int(p.visitas, u.visitas); return umOuNada(u) },
  addusernovoatualizarpontos(p) { const u = T.users.get(p.email); if (u) u.pontos = int(p.pontos, u.pontos); return umOuNada(u) },
  addkey(p) { if (has(p.id)) T.keys.set(p.id, { id: p.id, key: p.key || '' }); return umOuNada(T.keys.get(p.id)) },
  recuperarkey: p => umOuNada(T.keys.get(p.id)),
  // objects, coins, blocks
  insetperfilobjetos: p => has(p.email) ? [objetos(p.email)] : [],
  recuperarobjetosperfil: p => umOuNada(T.objs.get(p.email)),
  updateobjectprofile(p) {
    if (!has(p.email) || !has(p.nomeobjeto)) return []
    const o = objetos(p.email)
    o[p.nomeobjeto] = p.valor || ''
    if (has(p.valor) && isNaN(p.valor)) o.gifs = p.valor // a pet is bought by its GIF's name
    return [o]
  },
  recuperarotacoins: p => umOuNada(T.coins.get(p.email)),
  addotacoins(p) {
    if (!has(p.email)) return []
    const c = T.coins.get(p.email) || { id: nid(), email: p.email, otacoins: '0' }
    c.otacoins = int(p.otacoins, c.otacoins)
    T.coins.set(p.email, c)
    return [c]
  },
  bloqueios: p => has(p.email) ? [upsert(T.blocks, b => b.email === p.email, p)] : [],
  recuperarbloqueados: p => T.blocks.filter(b => b.email === p.bloqueio),
  removerbloqueados(p) { remove(T.blocks, b => b.email === p.bloqueio); return [] },
  // friends and alerts
  addamigos(p) {
    if (!has(p.email) || !has(p.emailoutro)) return []
    const f = upsert(T.friends, f => f.email === p.email && f.emailoutro === p.emailoutro, p)
    const eu = T.users.get(p.email) || {}
    alerta(p.emailoutro, { email: p.email, nome: eu.nome || p.email, imagem: eu.foto || '',
      mensagem: `${eu.nome || p.email} adicionou você como amigo` })
    return [f]
  },
  recuperardadosamigos: p => T.friends.filter(f => f.email === p.email),
  deleteamigos(p) { remove(T.friends, f => f.id === p.id); return [] },
  recuperaralerta: p => newest(T.alerts.filter(a => a.email === p.email)),
  // posts
  enviardadosposts(p) {
    const post = { mensagem: '', imagem: '', video: '', videothumbnail: '', audio: '', mensagemcomparti: '',
      likesotacoins: '', criado: criado(), ...p, id: nid() }
    for (const c of CONTADORES) post[c] = int(post[c])
    T.posts.push(post)
    return post
  },
  recuperardadospostsperfil: p => newest(T.posts.filter(x => x.email === p.email || x.emaildestinatario === p.email)),
  recuperardadosposts: feed(() => true),
  recuperardadospostsfotos: feed(x => has(x.imagem)),
  recuperardadospostsvideos: feed(x => has(x.video)),
  recuperardadospostsmusicas: feed(x => has(x.audio)),
  atualizaremojins(p) {
    const post = T.posts.find(x => x.id === p.id)
    if (!post) return []
    for (const [k, v] of Object.entries(p)) if (k !== 'id') post[k] = CONTADORES.includes(k) ? int(v, post[k]) : v
    return [post]
  },
  deleteposts(p) { remove(T.posts, x => x.id === p.id); return [] },
  // reports and outside services
  denuncia: p => { const d = { tempo: agora(), ...p, id: nid() }; T.reports.push(d); return d },
  recuperardenuncia: () => newest(T.reports),
  tradutor: p => ({ [HTML]: `<!DOCTYPE html><html><head><meta charset="utf-8"></head><body>` +
    `<div class="mensagem" lang="${esc(p.idioma || '')}">[${esc(p.idioma || '')}] ${esc(p.mensagem || '')}</div></body></html>` }),
  youtubeapi: p => ({ [HTML]: `<!DOCTYPE html><html><head><meta charset="utf-8"></head><body>` +
    `<div class="video" data-video="${esc(p.video || '')}">YouTube: ${esc(p.video || '')}</div>` +
    `<button class="playBtn" onclick="this.textContent='${esc(p.video || '')}'">&#9654;</button></body></html>` }),
  // conversations and private messages (one row per pair of users, shown from the asker's side)
  recuperarconversas: p => newest(T.convs.filter(c => c.email === p.email || c.emailoutro === p.email)).map(c => {
    const outro = c.email === p.email ? c.emailoutro : c.email, u = T.users.get(outro)
    const deles = c.email === outro
    return { ...c, email: outro, emailoutro: p.email,
      nome: u ? u.nome : (deles ? c.nome : c.nomeoutro) || '', foto: u ? u.foto : (deles ? c.foto : c.imagemoutro) || '' }
  }),
  conversas(p) {
    if (!has(p.email) || !has(p.emailoutro)) return []
    if (!has(p.tempo)) delete p.tempo
    const achar = c => (c.email === p.email && c.emailoutro === p.emailoutro) || (c.email === p.emailoutro && c.emailoutro === p.email)
    const i = T.convs.findIndex(achar), c = i < 0 ? { id: nid(), tempo: agora() } : T.convs.splice(i, 1)[0]
    T.convs.push(Object.assign(c, p))
    return [c]
  },
  deletarconversa(p) { remove(T.convs, c => c.id === p.id); return [] },
  enviarmensagemprivada: p => { const m = { ...p, id: nid() }; T.pmsgs.push(m); return m },
  recuperarmensagemprivada: p => lista(T.pmsgs, 'idprivado', p),
  deletarMensagemprivada(p) { for (const a of [T.pmsgs, T.gmsgs, T.posts]) remove(a, m => m.id === p.id); return [] },
  // groups and group messages
  criargrupo(p) {
    if (!has(p.idgrupo)) return []
    if (p.nomegrupo) p.nomegrupo = p.nomegrupo.replace(/PP258GG/g, '&')
    T.groups.set(p.idgrupo, Object.assign(T.groups.get(p.idgrupo) || { id: nid() }, p))
    return [T.groups.get(p.idgrupo)]
  },
  updategrupos: p => E.criargrupo(p),
  recuperargrupos: p => umOuNada(T.groups.get(p.idgrupo)),
  recuperaruserdadosgrupos: p => newest([...T.groups.values()].filter(g => like(g.nomegrupo, p.nome))),
  enviarmensagensgrupo: p => { const m = { ...p, id: nid() }; T.gmsgs.push(m); return m },
  recuperarmensagemgruposapp: p => lista(T.gmsgs, 'idgrupo', p),
  send(p) { // push to a topic ("/topics/x": every user) or to one registered key, through the notifier
    const json = JSON.stringify({ nome: p.nome || '', mensagem: p.mensagem || '', imagem: p.imagem || '', email: p.email || '' })
    const alvo = String(p.keyortopics || '')
    const ids = alvo.startsWith('/topics/') ? [...T.users.keys()] : [...T.keys.values()].filter(k => k.key === alvo).map(k => k.id)
    for (const id of ids) if (privado) privado.emit('noti' + id, json)
    return { enviados: String(ids.length) }
  },
  recuperotakucompras: () => JSON.parse(fs.readFileSync(path.join(__dirname, 'otakucompras.json'), 'utf8'))
}
const RAW = {} // fields kept exactly as sent, by endpoint (none: the app encodes its form values)

const TIPOS = { png: 'image/png', jpg: 'image/jpeg', jpeg: 'image/jpeg', gif: 'image/gif', webp: 'image/webp', mp4: 'video/mp4',
  '3gp': 'video/3gpp', webm: 'video/webm', mp3: 'audio/mpeg', m4a: 'audio/mp4', aac: 'audio/aac', ogg: 'audio/ogg', wav: 'audio/wav' }
const tipo = nome => TIPOS[path.extname(nome).slice(1).toLowerCase()] || 'application/octet-stream'

function responder(res, code, body, type = 'application/json; charset=utf-8') {
  if (type.startsWith('application/json')) body = JSON.stringify(body)
  res.writeHead(code, { 'Content-Type': type, 'Access-Control-Allow-Origin': '*', 'Content-Length': Buffer.byteLength(body) })
  res.end(body)
}
function corpo(req) {
  return new Promise((ok, falha) => { const b = []; req.on('data', c => b.push(c)); req.on('end', () => ok(Buffer.concat(b))); req.on('error', falha) })
}

async function upload(req, res) {
  const buf = await corpo(req)
  const fd = await new Request('http://stub/', { method: 'POST', headers: { 'content-type': req.headers['content-type'] || '' }, body: buf }).formData()
  let file = fd.get('file')
  if (!file || typeof file === 'string') for (const [, v] of fd) if (typeof v !== 'string') { file = v; break }
  if (!file || typeof file === 'string') return responder(res, 400, 'no file', 'text/plain')
  const ext = (path.extname(file.name || '') || '.' + (Object.keys(TIPOS).find(k => TIPOS[k] === file.type) || 'bin')).toLowerCase()
  // the app plays in its own player only the media links that carry "webrstapp" (RecipeAdapter4, MyExoplayer2)
  const nome = `webrstapp${Date.now()}${Math.floor(Math.random() * 1e6)}${ext}`
  T.uploads.set(nome, { type: tipo(nome), data: Buffer.from(await file.arrayBuffer()) })
  responder(res, 200, BASE + nome, 'text/plain; charset=utf-8')
}

async function backend(req, res) {
  const u = new URL(req.url, 'http://stub')
  const p = decodeURIComponent(u.pathname)
  let m
  if ((m = p.match(/^\/dashboard\/php\/openfire\/([A-Za-z0-9_]+)\.php$/))) {
    const nome = m[1]
    if (nome === 'upload' && req.method === 'POST') return upload(req, res)
    if (!E[nome]) return responder(res, 404, { erro: 'endpoint desconhecido: ' + nome })
    const raw = RAW[nome] || [], q = u.search.slice(1)
    let params = form(q, raw)
    if (req.method === 'POST') {
      const txt = (await corpo(req)).toString('utf8')
      params = { ...params, ...(/json/.test(req.headers['content-type'] || '') ? jsonFields(txt) : form(txt, raw)) }
    }
    const r = E[nome](params)
    return r[HTML] ? responder(res, 200, r[HTML], 'text/html; charset=utf-8') : responder(res, 200, r)
  }
  if (p === '/dashboard/php/uploads/otaku_anime_ultimate_chat/imagemlista2') return responder(res, 200, [...T.uploads.keys()])
  if ((m = p.match(/^\/dashboard\/php\/uploads\/otaku_anime_ultimate_chat\/publicoImagens\/([^/]+)$/))) {
    const f = T.uploads.get(m[1])
    if (f) return responder(res, 200, f.data, f.type)
    if (/^imagem\d+\.png$/.test(m[1])) return responder(res, 200, pic('png', m[1]), 'image/png')
    return responder(res, 404, 'not found', 'text/plain')
  }
  if (p.startsWith('/dashboard/status')) return responder(res, 200, '<html><body>ok</body></html>', 'text/html')
  responder(res, 404, 'not found', 'text/plain')
}

// emojis.example and images.example (HTTP 80): the emoji list and files, and plain pictures by path
function arquivos(req, res) {
  const p = decodeURIComponent(new URL(req.url, 'http://stub').pathname)
  if (p === '/files/carregaremojins.json') return responder(res, 200, EMOJINS)
  const m = p.match(/^\/files\/emojins\/([^/]+)$/)
  if (m) return EMOJINS.includes(m[1]) ? responder(res, 200, pic('png', m[1]), 'image/png') : responder(res, 404, 'not found', 'text/plain')
  const gifPath = p.toLowerCase().endsWith('.gif')
  responder(res, 200, pic(gifPath ? 'gif' : 'png', p), gifPath ? 'image/gif' : 'image/png')
}

// api.giphy.com and g.tenor.com (HTTPS 443): searches over the local catalogue, and its GIFs
function apis(req, res) {
  const u = new URL(req.url, 'https://' + (req.headers.host || 'stub')), p = u.pathname, q = u.searchParams
  const host = 'https://' + (req.headers.host || 'api.giphy.com').replace(/:443$/, '')
  let m
  if ((m = p.match(/^\/v1\/(gifs|stickers)\/search$/))) {
    const data = buscar(q.get('q'), q.get('limit')).map(c => ({ type: 'gif', id: `${m[1]}-${c.nome}`, title: c.tags,
      images: { original: { url: `${host}/media/${m[1]}/${c.nome}.gif`, width: '64', height: '64' } } }))
    return responder(res, 200, { data, pagination: { total_count: data.length, count: data.length, offset: 0 }, meta: { status: 200, msg: 'OK' } })
  }
  if (p === '/v1/search') {
    const results = buscar(q.get('q'), q.get('limit')).map(c => ({ id: c.nome, title: c.tags,
      media: [{ gif: { url: `${host}/media/tenor/${c.nome}.gif`, dims: [64, 64] } }] }))
    return responder(res, 200, { results, next: '0' })
  }
  if ((m = p.match(/^\/media\/(\w+)\/([\w-]+)\.gif$/))) return responder(res, 200, pic('gif', m[1] + m[2]), 'image/gif')
  responder(res, 200, pic('png', p), 'image/png')
}

// ---------- listeners ----------
const servidores = []
const ouvir = (srv, porta) => new Promise((ok, falha) => {
  servidores.push(srv); srv.once('error', falha); srv.listen(porta, HOST, ok)
})
const embrulhar = fn => (req, res) => Promise.resolve(fn(req, res)).catch(e => {
  console.error(req.method, req.url, e)
  if (!res.headersSent) responder(res, 500, { erro: String(e.message || e) })
})

// Some callers put raw spaces in the URL (e.g. a search term), which Node's parser refuses: the
// public port is a small relay that turns them into %20 on each request line, then hands on.
async function tolerante(srv, porta) {
  await ouvir(srv, 0)
  const interno = srv.address().port
  return ouvir(net.createServer(c => {
    const s = net.connect(interno, HOST)
    c.on('data', d => {
      const t = d.toString('latin1'), m = t.match(/^([A-Z]+) ([^\r\n]*) (HTTP\/1\.[01])\r\n/)
      s.write(m && m[2].includes(' ') ? Buffer.from(`${m[1]} ${m[2].replace(/ /g, '%20')} ${m[3]}\r\n${t.slice(m[0].length)}`, 'latin1') : d)
    })
    c.on('end', () => s.end()); s.pipe(c)
    c.on('error', () => s.destroy()); s.on('error', () => c.destroy())
  }), porta)
}

// socket.io (protocol of socket.io 1.x/2.x, which com.github.nkzawa:socket.io-client 0.6.0 speaks)
function socketServer(porta, eventos) {
  const srv = http.createServer()
  const io = socketio(srv, { serveClient: false })
  io.on('connection', s => {
    // any event without its own rule is relayed to the other clients as it came
    s.use((pacote, next) => { if (!eventos[pacote[0]]) s.broadcast.emit(...pacote.filter(a => typeof a !== 'function')); next() })
    for (const [nome, fn] of Object.entries(eventos)) s.on(nome, (...args) => fn(io, s, ...args.filter(a => typeof a !== 'function')))
  })
  return [ouvir(srv, porta), io]
}
const digitando = (io, s, chave, json) => { s.broadcast.emit('digitando', chave, json); s.broadcast.emit('digitando' + chave, json) }

function relay(porta) { // plain WebSocket: each frame goes to every other client
  const srv = http.createServer((req, res) => responder(res, 426, 'websocket only', 'text/plain'))
  const wss = new WebSocketServer({ server: srv })
  wss.on('connection', ws => ws.on('message', (data, binario) => {
    for (const c of wss.clients) if (c !== ws && c.readyState === 1) c.send(data, { binary: binario })
  }))
  return ouvir(srv, porta)
}

function certificado() {
  const arq = ['key.pem', 'cert.pem'].map(f => path.join(CERT_DIR, f))
  if (!arq.every(f => fs.existsSync(f))) execFileSync('sh', [path.join(__dirname, '..', 'cert.sh')], { stdio: 'inherit' })
  return { key: fs.readFileSync(arq[0]), cert: fs.readFileSync(arq[1]) }
}

async function main() {
  const [p3300] = socketServer(3300, { digitando })
  const [p4456, io4456] = socketServer(4456, { digitando, notificar: (io, s, json, id) => notificar(id, json) })
  privado = io4456
  const [p2222] = socketServer(2222, {
    visitantes: (io, s, id, lista) => { const u = T.users.get(id); if (u) u.visitantes = String(lista || '') }
  })
  await Promise.all([
    tolerante(http.createServer(embrulhar(backend)), 8080), p3300, p4456, p2222, relay(8089), relay(8087),
    ouvir(http.createServer(embrulhar(arquivos)), 80), ouvir(https.createServer(certificado(), embrulhar(apis)), 443)
  ])
  console.log('stub server ready')
}

for (const sinal of ['SIGTERM', 'SIGINT']) process.on(sinal, () => {
  for (const s of servidores) { try { s.close() } catch (e) { } }
  process.exit(0)
})
main().catch(e => { console.error('stub server failed:', e.message || e); process.exit(1) })
